/*
 * Drives the device vibrator for one-shot buzzes, repeating patterns and cancellation, through
 * static methods that Java can call directly. Each method finds the Vibrator the same way: on
 * Android 12 (VERSION_CODES.S) and later it takes VibratorManager's default vibrator, and on
 * earlier releases it casts the system service straight to Vibrator. No state is kept between
 * calls, so the vibrator is looked up again on every call.
 */
package app.util

import strings.StringDecoder

import android.app.Application
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

object VibrationHelper {
    @JvmStatic
    fun vibrate(application: Application, duration: Long) {
        var vibrator: Vibrator? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = application.getSystemService(StringDecoder.decode("", "") ) as VibratorManager
            vibrator = vibratorManager.defaultVibrator
        } else {
            vibrator = application.getSystemService(StringDecoder.decode("", "") ) as Vibrator
        }
        // A failed lookup surfaces as an exception from the cast or the !! and reaches the caller,
        // since this method catches nothing.
        vibrator!!.vibrate(duration)
    }

    @JvmStatic
    fun vibratePattern(application: Application, pattern: LongArray, repeat: Int) {
        var vibrator: Vibrator? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = application
                .getSystemService(StringDecoder.decode("", "")) as VibratorManager
            vibrator = vibratorManager.defaultVibrator
        } else {
            vibrator = application
                .getSystemService(StringDecoder.decode("", "")) as Vibrator
        }
        // Per the platform Vibrator API, repeat is the index in pattern at which playback loops,
        // or -1 to play the pattern once.
        vibrator!!.vibrate(pattern, repeat)
    }

    @JvmStatic
    fun cancelVibration(application: Application) {
        var vibrator: Vibrator? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = application
                .getSystemService(StringDecoder.decode("", "")) as VibratorManager
            vibrator = vibratorManager.defaultVibrator
        } else {
            vibrator = application.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }
        // Only the cancel call itself is guarded: a failure there is printed and swallowed rather
        // than thrown, while lookup failures above still propagate.
        try {
            vibrator!!.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
