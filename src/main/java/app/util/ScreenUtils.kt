/*
 * Measures the activity's window in pixels and tests whether width over height is above a fixed
 * threshold.
 */
package app.util

import strings.StringDecoder

import android.app.Activity
import android.content.res.Configuration
import android.os.Build

object ScreenUtils {
    fun getScreenHeight(activity: Activity): Int {
        // From API 30 the current window bounds are used. Older releases read the default display
        // size.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = activity.windowManager.currentWindowMetrics
            metrics.bounds.height()
        } else {
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.height
        }
    }

    fun getScreenWidth(activity: Activity): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = activity.windowManager.currentWindowMetrics
            metrics.bounds.width()
        } else {
            @Suppress("DEPRECATION")
            val display = activity.windowManager.defaultDisplay
            display.width
        }
    }

    fun hasWideAspectRatio(activity: Activity?): Boolean {
        // A missing activity or a zero dimension counts as wide, so callers get true.
        if (activity == null) return true

        val width = getScreenWidth(activity)
        val height = getScreenHeight(activity)

        if (width == 0 || height == 0) return true

        val ratio = width.toFloat() / height.toFloat()
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) + StringDecoder.decode("", "") + width + StringDecoder.decode("", "") + height + StringDecoder.decode("", "") + ratio)
        // A 1080x1920 window gives 0.5625, which returns true. A 1080x2400 window gives 0.45,
        // which returns false.
        return ratio > 0.5622
    }
}
