/*
 * Starts the LevelPlay mediation SDK once per process and hands out a controller for each ad
 * format. Its companion holds flags shared by the whole process and sends each paid impression to
 * several analytics targets. loadAd registers the shared impression logger, starts IronSource ad
 * quality at most once, and calls LevelPlay.init with a user id. The initialized flag stops
 * re-entry and is also what isReady returns. reportAdRevenue records one impression: it tracks the
 * event, increases a per-format counter in preferences, reports revenue to Adjust and Firebase,
 * and then passes it to the revenue and analytics trackers.
 */
package talnetix

import strings.StringDecoder

import android.app.Activity
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayInitRequest
import ad.loader.EventTracker
import ad.loader.Forwarder
import ad.report.AdRevenueTracker
import ad.report.CountDownLoader
import analytics.AnalyticsTracker
import app.util.AppLog
import app.util.DeviceId
import app.util.PrefsStore

class LevelPlayProvider : AdRevenueTracker() {
    override fun loadAd(activity: Activity, appId: String) {
        // name is updated on every call, even once the SDK is initialized.
        name = appId
        if (initialized) return

        // Removing and then adding keeps the one shared logger registered once, even if loadAd
        // runs again before init finishes.
        LevelPlay.removeImpressionDataListener(impressionListener)
        LevelPlay.addImpressionDataListener(impressionListener)

        if (!qualityInitStarted) {
            // The flag is set before initialize, so a repeat call does not start ad quality a
            // second time while the first start is still pending.
            qualityInitStarted = true
            val config = ISAdQualityConfig.Builder()
                .setTestMode(false)
                .setAdQualityInitListener(AdQualityInitListener())
                .build()
            IronSourceAdQuality.getInstance().initialize(activity, appId, config)
        }

        val initRequest = LevelPlayInitRequest.Builder(appId)
            .withLegacyAdFormats(listOf(LevelPlay.AdFormat.NATIVE_AD))
            .withUserId(DeviceId.loadStoredId() ?: DeviceId.computeDeviceId())
            .build()

        LevelPlay.init(activity, initRequest, SdkInitListener(activity, appId))
    }

    override fun isReady(): Boolean = initialized

    /**
     * Each of these getters builds a new controller on every access, so a caller must keep the
     * instance it got to keep its load state.
     */
    override val bannerLoader: CountDownLoader get() = BannerAdController()

    override val interstitialLoader: CountDownLoader get() = InterstitialAdController()

    override val rewardedLoader: CountDownLoader get() = RewardedAdController()

    override val nativeLoader: CountDownLoader get() = NativeAdController()

    companion object {
        // Shared by all instances through the companion, and loadAd returns early once it is true.
        var initialized = false
        var initRetryCount = 0
        val instance = LevelPlayProvider()
        val impressionListener = ImpressionLogger()
        var qualityInitStarted = false

        fun reportAdRevenue(adNetwork: String?, revenue: Double, adFormat: String?, placement: String?, instanceName: String) {
            EventTracker.track(adFormat, Forwarder.forward("", "", adNetwork, "", ""), "", "", placement)
            // The index is part of the counter key and is also passed to AnalyticsTracker.
            val adType = adFormatToIndex(adFormat)
            // Increment the stored impression counter for this network
            val counterKey = StringDecoder.decode("", "") + adType
            // Missing preferences or a missing key count as 0 before adding one, so the first
            // impression stores 1 and a stored 4 becomes 5.
            val current = (PrefsStore.getInstance().getPreferences()?.getInt(counterKey, 0) ?: 0) + 1
            PrefsStore.getInstance().put(StringDecoder.decode("", "") + adType, current)

            // The Adjust event carries the network, the format as the unit, the placement, and a
            // partner parameter that holds the format.
            val adjustRevenue = AdjustAdRevenue(StringDecoder.decode("", ""))
            adjustRevenue.setRevenue(revenue, StringDecoder.decode("", ""))
            adjustRevenue.setAdRevenueNetwork(adNetwork)
            adjustRevenue.setAdRevenueUnit(adFormat)
            adjustRevenue.setAdRevenuePlacement(placement)
            adjustRevenue.addPartnerParameter(StringDecoder.decode("", ""), adFormat)
            Adjust.trackAdRevenue(adjustRevenue)

            val firebase = Firebase.analytics
            // One bundle holds the network, format, instance name, revenue and two decoded
            // constant values for the Firebase events.
            val params = Bundle()
            params.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            params.putString(StringDecoder.decode("", ""), adNetwork)
            params.putString(StringDecoder.decode("", ""), adFormat)
            params.putString(StringDecoder.decode("", ""), instanceName)
            params.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            params.putDouble(StringDecoder.decode("", ""), revenue)
            firebase.logEvent(StringDecoder.decode("", ""), params)

            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            firebase.logEvent(StringDecoder.decode("", ""), params)
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            // The raw revenue also goes to the total revenue tracker and to AnalyticsTracker under
            // the format index.
            AdRevenueTracker.trackAdRevenue(revenue)
            AnalyticsTracker.logRevenueEvent(adType, revenue)
        }

        fun adFormatToIndex(adFormat: String?): Int {
            return when (adFormat) {
                // Two decoded format names share index 1, and this mapping never returns 4. Any
                // other value, including null, maps to 0.
                StringDecoder.decode("", ""), StringDecoder.decode("", "") -> 1
                StringDecoder.decode("", "") -> 2
                StringDecoder.decode("", "") -> 3
                StringDecoder.decode("", "") -> 5
                StringDecoder.decode("", "") -> 6
                else -> 0
            }
        }
    }
}
