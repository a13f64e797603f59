/*
 * Sends analytics events and user properties to a ThinkingData SDK instance, and wires its
 * identity into Adjust callback parameters. getSdk lazily sets the instance up from AppContext's
 * loaded config on first use, and init does the actual SDK setup. Each track method builds a
 * JSONObject of properties and passes it to whatever getSdk returns, skipping the send when that
 * is null. Three shared flags gate the methods: initialized, trackEnabled and alternateEnabled.
 */
package app.util

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.EventTracker
import ad.loader.Forwarder
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import app.order.RequestHelper
import billing.PurchaseTracker
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.ThinkingConfig
import org.json.JSONException
import org.json.JSONObject
import java.util.TimeZone

object ThinkingTracker {

    /**
     * The instance taken from TDAnalytics after setup, or null until init succeeds; getSdk retries
     * setup each time while it is null.
     */
    @JvmField
    var sdk: ThinkingAnalyticsSDK? = null
    /**
     * True only after init accepted a config with a non-empty app_id and server_url, and getSdk
     * returns null while this is false.
     */
    @JvmField
    var initialized = false
    /**
     * Gates only trackSimpleEvent and trackStringIntEvent, which check it instead of initialized.
     */
    @JvmField
    var trackEnabled = false
    /**
     * Gates only trackAlternateIntEvent.
     */
    @JvmField
    var alternateEnabled = false

    @JvmStatic
    fun buildCommonProperties(ctx: Context): JSONObject {
        // A JSONException while filling this is printed and the partly filled object is still
        // returned.
        val p = JSONObject()
        try {
            // The time zone's short, non-daylight display name is used.
            p.put(StringDecoder.decode("", ""), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
            p.put(StringDecoder.decode("", ""), WCommercialSDK.getSDKVersionName(ctx))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return p
    }

    @JvmStatic
    fun getSdk(): ThinkingAnalyticsSDK? {
        if (ThinkingTracker.sdk == null) try {
            // The current activity is preferred and the application is the fallback; if neither
            // exists, init is never called and the method returns null.
            var ctx: ContextWrapper? = null
            val config = AppContext.loadSdkConfig()
            if (null != config) {
                val thinking = config.thConfig
                if (null != thinking) {
                    val activity = AppContext.currentActivityRef.get()
                    if (null != activity) {
                        ctx = activity
                    } else if (null != AppContext.application) {
                        ctx = AppContext.getApplication()
                    }
                    if (null != ctx) {
                        ThinkingTracker.init(ctx, thinking)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The flag is checked rather than sdk alone, so a failed or skipped init yields null even
        // if sdk was set earlier.
        if (!ThinkingTracker.initialized) return null
        return ThinkingTracker.sdk
    }

    @JvmStatic
    fun init(ctx: ContextWrapper, conf: ThinkingConfig?) {
        if (null == conf || TextUtils.isEmpty(conf.app_id) || TextUtils.isEmpty(
                conf.server_url
            )
        ) {
            // Adjust is still started on this path, so Adjust runs even when analytics is not
            // configured.
            ThinkingTracker.initialized = false
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            AppContext.initAdjust()
            return
        }
        ThinkingTracker.initialized = true
        // The app id and server URL are trimmed, so surrounding whitespace in the config does not
        // change the instance.
        val config = TDConfig.getInstance(ctx, conf.app_id.trim(), conf.server_url.trim())
        config.defaultTimeZone = TimeZone.getTimeZone(StringDecoder.decode("", ""))
        config.setMode(TDConfig.ModeEnum.NORMAL)
        TDAnalytics.init(config)
        // The SDK is looked up by the config's name in TDAnalytics' instance map instead of being
        // created here.
        ThinkingTracker.sdk =
            TDAnalytics.sInstances[config.name] as ThinkingAnalyticsSDK?
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        if (ThinkingTracker.initialized) {
            // SDK logging is on only in debug mode or when RequestHelper.thinkingLogFlag equals 1.
            TDAnalytics.enableLog(AppContext.debugMode || RequestHelper.thinkingLogFlag == 1)
        }
        TDAnalytics.calibrateTime(System.currentTimeMillis())
        // The distinct id is added as a global callback parameter before initAdjust runs on the
        // next line, so it is already set when Adjust starts.
        Adjust.addGlobalCallbackParameter(StringDecoder.decode("", ""), TDAnalytics.getDistinctId())
        AppContext.initAdjust()
        if (ThinkingTracker.initialized) {
            val loginId: String? = DeviceId.loadStoredId()
            if (!TextUtils.isEmpty(loginId)) {
                // A stored device id, when present, becomes the login id and is also passed to
                // Adjust; with none stored, events stay under the distinct id.
                TDAnalytics.login(loginId)
                Adjust.addGlobalCallbackParameter(StringDecoder.decode("", ""), loginId)
            }
        }
        // The lambda runs again for each event, so the time zone and version are read fresh; it
        // keeps a reference to ctx, which may be an activity.
        TDAnalytics.setDynamicSuperProperties { buildCommonProperties(ctx) }
    }

    @JvmStatic
    fun enableAutoTrack() {
        if (!ThinkingTracker.initialized) return
        var type = -1
        // The first value replaces the -1 start value and later ones are ORed in, so types [1, 2]
        // give 1, then 1 or 2 = 3. An empty list leaves -1, which is what gets passed on.
        for (p in RequestHelper.autoTrackTypes) if (type == -1) type = p else type = type or p
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + type)
        TDAnalytics.enableAutoTrack(type)
    }

    @JvmStatic
    fun trackNumber(value: Double) {
        // There is no initialized check, but getSdk returns null when setup has not succeeded, so
        // nothing is sent.
        try {
            val properties = JSONObject()
            properties.put(StringDecoder.decode("", ""), value)
            getSdk()?.track(StringDecoder.decode("", ""), properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackFlaggedEvent(
        productId: String, isPreload: Boolean, isSuccess: Boolean,
        orderId: String, errorCode: Int, errorMessage: String
    ) {
        // The EventTracker call runs before the initialized check, so it happens even when
        // analytics is off.
        EventTracker.track(orderId, Forwarder.forward("", "", productId, "", ""), "", "", errorMessage)
        if (!ThinkingTracker.initialized) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), productId)
            properties.put(StringDecoder.decode("", ""), isPreload)
            properties.put(StringDecoder.decode("", ""), orderId)
            properties.put(StringDecoder.decode("", ""), isSuccess)
            // The error code and message are attached only to failed results.
            if (!isSuccess) {
                properties.put(StringDecoder.decode("", ""), errorCode)
                properties.put(StringDecoder.decode("", ""), errorMessage)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    @JvmStatic
    fun trackValueEvent(
        adUnitName: String, adPlacement: String, fee: String,
        valF: Int, valD: Double, adAdapter: String, adSource: String
    ) {
        // As in trackFlaggedEvent, EventTracker is called whether or not analytics is initialized.
        EventTracker.track(adPlacement, Forwarder.forward("", "", adUnitName, "", ""), "", "", fee)
        if (!ThinkingTracker.initialized) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), adUnitName)
            properties.put(StringDecoder.decode("", ""), adPlacement)
            properties.put(StringDecoder.decode("", ""), fee)
            properties.put(StringDecoder.decode("", ""), valF)
            properties.put(StringDecoder.decode("", ""), valD)
            properties.put(StringDecoder.decode("", ""), adAdapter)
            properties.put(StringDecoder.decode("", ""), adSource)
            // the config's dollar prices take precedence over the tracked ones
            val dollarPrices = PurchaseTracker.dollarPrices
            val configDollarPrices = RequestHelper.productDollarPrices
            // Prices are looked up by the adPlacement value; when neither map has it, no price
            // property is added.
            if (configDollarPrices.containsKey(adPlacement)) {
                properties.put(StringDecoder.decode("", ""), configDollarPrices[adPlacement]?.toFloat())
            } else if (dollarPrices.containsKey(adPlacement)) {
                properties.put(StringDecoder.decode("", ""), dollarPrices[adPlacement]?.toFloat())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    @JvmStatic
    fun setUserFlag(value: Boolean) {
        val properties = JSONObject()
        val prefs = PrefsStore.getInstance()
        val prefKey = StringDecoder.decode("", "")
        // The flag is stored as 1 or 0, with -1 meaning not yet stored or no preferences
        // available.
        val storedValue = prefs.preferences?.getInt(prefKey, -1) ?: -1
        // A value is written and sent only when it differs from the stored one: if 1 is stored and
        // value is true, nothing happens. With no SDK available, the preference is still written
        // and only the send is skipped.
        if (storedValue == -1 || storedValue != if (value) 1 else 0) {
            PrefsStore.getInstance().put(StringDecoder.decode("", ""), if (value) 1 else 0)
            properties.put(StringDecoder.decode("", ""), value)
            getSdk()?.user_set(properties)
        }
    }

    @JvmStatic
    fun trackSimpleEvent(name: String) {
        // This checks trackEnabled, not initialized, and getSdk still returns null if setup has
        // not happened.
        if (!ThinkingTracker.trackEnabled) return
        try {
            val properties = JSONObject()
            properties.put(StringDecoder.decode("", ""), name)
            getSdk()?.track(StringDecoder.decode("", ""), properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackBoolEvent(flag: Boolean, name: String) {
        if (!ThinkingTracker.initialized) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), name)
            properties.put(StringDecoder.decode("", ""), flag)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    @JvmStatic
    fun trackBoolValueEvent(flag: Boolean, name: String, msg: String) {
        if (!ThinkingTracker.initialized) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), name)
            properties.put(StringDecoder.decode("", ""), flag)
            properties.put(StringDecoder.decode("", ""), msg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    @JvmStatic
    fun trackIntEvent(code: Int, name: String, msg: String, isSuccess: Boolean) {
        if (!ThinkingTracker.initialized) return
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), name)
            properties.put(StringDecoder.decode("", ""), isSuccess)
            // As in trackFlaggedEvent, the code and message are sent only on failure.
            if (!isSuccess) {
                properties.put(StringDecoder.decode("", ""), code)
                properties.put(StringDecoder.decode("", ""), msg)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    @JvmStatic
    fun trackStringIntEvent(name: String, msg: String, code: Int) {
        // This is gated by trackEnabled, like trackSimpleEvent.
        if (!ThinkingTracker.trackEnabled) return
        try {
            val properties = JSONObject()
            properties.put(StringDecoder.decode("", ""), name)
            properties.put(StringDecoder.decode("", ""), code)
            properties.put(StringDecoder.decode("", ""), msg)
            getSdk()?.track(StringDecoder.decode("", ""), properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackAlternateIntEvent(code: Int, name: String, msg: String, isSuccess: Boolean) {
        // Unlike trackIntEvent, this always sends the code and message, whatever isSuccess is.
        if (!ThinkingTracker.alternateEnabled) return
        try {
            val properties = JSONObject()
            properties.put(StringDecoder.decode("", ""), name)
            properties.put(StringDecoder.decode("", ""), isSuccess)
            properties.put(StringDecoder.decode("", ""), code)
            properties.put(StringDecoder.decode("", ""), msg)
            getSdk()?.track(StringDecoder.decode("", ""), properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
