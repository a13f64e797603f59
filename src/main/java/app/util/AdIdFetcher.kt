/*
 * Resolves one identifier for the device and hands it to analytics. It asks Google Play services
 * for the advertising ID and writes the result, or null on failure, into the caller's shared
 * adIdRef. A usable ID becomes DeviceId.cachedId and is persisted. Otherwise a device ID stored in
 * PrefsStore is reused, or a new one is computed and stored. The chosen ID's digest is then
 * attached to Adjust, and if ThinkingTracker is initialized, a stored login ID is sent to
 * TDAnalytics and Adjust.
 */
package app.util

import strings.StringDecoder

import android.app.Application
import android.text.TextUtils
import billing.CryptoUtils
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import kotlin.jvm.internal.Ref

class AdIdFetcher(
    private val application: Application,
    private val adIdRef: Ref.ObjectRef<String?>
) {

    fun fetch() {
        var adInfo: AdvertisingIdClient.Info? = null

        // getAdvertisingIdInfo blocks, so fetch must run off the main thread; any failure,
        // including a main-thread call, is caught here and leaves adInfo null.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
        } catch (e: IOException) {
            // Error connecting to Google Play services.
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode(
                    "",
                    ""
                )
            )
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Google Play services is not available entirely.
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode(
                    "",
                    ""
                )
            )
        } catch (e: Exception) {
            // Other exceptions: Unexpected exceptions.
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode(
                    "",
                    ""
                ) + e
            )
        }

        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode(
                "", ""
            ) + adInfo?.id + StringDecoder.decode(
                "",
                ""
            ) + adInfo?.isLimitAdTrackingEnabled + StringDecoder.decode("", "")
        )
        // adIdRef is overwritten on every call, so after a failed lookup the caller sees null
        // rather than an older ID.
        adIdRef.element = adInfo?.id
        // The lookup counts as failed when the ID is null, empty, or equal to a decoded constant,
        // and any of these leads to the device ID fallback.
        if (adIdRef.element.isNullOrEmpty()
            || StringDecoder.decode(
                "",
                ""
            ) == adIdRef.element
        ) {
            // 广告ID获取失败时，从本地获取之前储存的设备ID，如果没有则生成新的设备ID
            val preferences = PrefsStore.getInstance().getSharedPreferences()
            val deviceIdKey = StringDecoder.decode(
                "",
                ""
            )
            val cachedDeviceId = preferences?.getString(deviceIdKey, "") ?: ""

            // A cached ID is reused only if it is non-empty and differs from the decoded constant;
            // otherwise a new ID is computed.
            if (!TextUtils.isEmpty(cachedDeviceId)
                && StringDecoder.decode(
                    "",
                    ""
                ) != cachedDeviceId
            ) {
                DeviceId.cachedId = cachedDeviceId
            } else {
                val localDeviceId = DeviceId.computeDeviceId()
                DeviceId.cachedId = localDeviceId
                // The new ID is stored under the same key, so later failed lookups reuse it
                // instead of generating another.
                PrefsStore.getInstance().put(deviceIdKey, localDeviceId)
            }
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode("", "") + DeviceId.cachedId + StringDecoder.decode("", "")
            )
        } else {
            // A valid advertising ID replaces the device ID and is persisted under a decoded key.
            DeviceId.cachedId = adIdRef.element
            // 将广告ID持久化到本地
            PrefsStore.getInstance().put(
                StringDecoder.decode(
                    "",
                    ""
                ), adIdRef.element
            )
        }

        // Only the digest of the ID reaches Adjust, and the step is skipped when cachedId is null.
        DeviceId.cachedId?.let {
            Adjust.addGlobalPartnerParameter(
                StringDecoder.decode(
                    "",
                    ""
                ), CryptoUtils.digestHex(it)
            )
        }

        if (ThinkingTracker.initialized) {
            // The login ID comes from DeviceId.loadStoredId rather than cachedId; an empty value
            // skips both the login and the callback parameter.
            val loginId = DeviceId.loadStoredId()
            if (!TextUtils.isEmpty(loginId)) {
                TDAnalytics.login(loginId)
                Adjust.addGlobalCallbackParameter(
                    StringDecoder.decode(
                        "",
                        ""
                    ), loginId
                )
            }
        }
    }
}
