/*
 * Produces and caches a device identifier. computeDeviceId picks the build serial, then the
 * Android id setting, then a random UUID. It logs the candidates and returns the hex form of a
 * digest of the chosen id, or the raw id if hashing throws. loadStoredId reads a stored id from
 * preferences into cachedId, and init hands the fetch to a background executor.
 */
package app.util

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.MessageBuilder
import ad.report.LogAppender
import android.app.Application
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import java.security.MessageDigest
import java.util.UUID
import kotlin.jvm.internal.Ref

object DeviceId {
    /**
     * A null or empty value means not loaded. loadStoredId can leave an empty string here when
     * preferences are missing or hold nothing.
     */
    @JvmField
    var cachedId: String? = null

    init {
        StringDecoder.decode("", "")
    }

    /** Reads the ad id (or the stored or computed device id) off the main thread. */
    fun init(application: Application) {
        AppExecutors.backgroundExecutor.execute { AdIdFetcher(application, Ref.ObjectRef()).fetch() }
    }

    @JvmStatic
    fun toHexByte(b: Byte): CharSequence {
        return String.format(StringDecoder.decode("", ""), b)
    }

    @JvmStatic
    fun loadStoredId(): String? {
        // Because the check is on emptiness, an absent entry is read again on every call rather
        // than remembered.
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = PrefsStore.getInstance()
                .getPreferences()?.getString(StringDecoder.decode("", ""), "") ?: ""
        }
        return cachedId
    }

    @JvmStatic
    fun computeDeviceId(): String {
        val androidId: String? = Settings.Secure.getString(
            AppContext.getApplication().contentResolver,
            StringDecoder.decode("", "")
        )
        // A null Android id falls back to the serial, so both candidates can be the same value.
        val androidIdOrSerial = androidId ?: Build.SERIAL
        val serial = Build.SERIAL
        val randomId = UUID.randomUUID().toString()
        // Prefer the serial, then the Android id, and fall back to a random UUID
        var chosenId = randomId
        // Each candidate must be non-empty and differ from a decoded sentinel. When both fail, the
        // random UUID makes the result change on every call.
        if (!TextUtils.isEmpty(serial) && StringDecoder.decode("", "") != serial) {
            chosenId = serial
        } else if (!TextUtils.isEmpty(androidIdOrSerial) && StringDecoder.decode("", "") != androidIdOrSerial) {
            chosenId = androidIdOrSerial
        }
        val builder = StringBuilder()
        // Logs all three candidates and the chosen id, which only appears when AppLog output is
        // enabled.
        AppLog.logDebug(
            AppLog.defaultTag,
            MessageBuilder.buildMessage(
                "",
                "",
                LogAppender.appendEncoded("", "", LogAppender.appendEncoded("", "", LogAppender.appendEncoded("", "", builder, androidIdOrSerial), serial), randomId),
                chosenId
            )
        )
        // If the digest algorithm is unavailable, the unhashed id is returned, so callers may get
        // either form.
        return try {
            val digest = MessageDigest.getInstance(StringDecoder.decode("", ""))
            val bytes = digest.digest(chosenId.toByteArray(Charsets.UTF_8))
            bytes.joinToString("") { toHexByte(it) }
        } catch (e: Exception) {
            chosenId
        }
    }
}
