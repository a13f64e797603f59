/*
 * Receives native-ad callbacks from the LevelPlay SDK, keeps a NativeAdController's state, ad
 * object, eCPM and revenue current, and forwards events to an optional AdEventReporter. The load
 * callbacks report the seconds elapsed since the controller's loadStartMillis, so that field must
 * be set before a load begins. An impression also reports revenue through LevelPlayProvider and
 * starts the controller's refresh timer. A load shows the ad only when shouldReload was set.
 */
package talnetix

import strings.StringDecoder

import ad.report.AdEventReporter
import ad.report.AdState
import ad.report.CountDownLoader
import app.util.AppLog
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError

class NativeAdListener(val listener: AdEventReporter?, val controller: NativeAdController) : LevelPlayNativeAdListener {
    override fun onAdClicked(ad: LevelPlayNativeAd?, info: AdInfo?) {
        listener?.reportAdClicked(info?.adNetwork ?: StringDecoder.decrypt("", ""), controller.ecpm)
    }

    override fun onAdImpression(ad: LevelPlayNativeAd?, info: AdInfo?) {
        // The eCPM falls back from impressionData revenue, to info revenue, to 0.0 when both are
        // null.
        controller.ecpm = controller.impressionData?.revenue ?: info?.revenue ?: 0.0
        listener?.reportAdShown(info?.adNetwork ?: StringDecoder.decrypt("", ""), controller.ecpm)
        info?.let {
            // Revenue is multiplied by 1000 only in this log line, and the revenue passed to
            // reportAdRevenue below stays unscaled.
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decrypt("", "") + it.adUnit + StringDecoder.decrypt("", "") + it.instanceName + StringDecoder.decrypt("", "") + it.adNetwork + StringDecoder.decrypt("", "") + (it.revenue ?: 0.0) * 1000 + StringDecoder.decrypt("", "") + info)
            LevelPlayProvider.reportAdRevenue(it.adNetwork ?: StringDecoder.decrypt("", ""), it.revenue ?: 0.0, it.adUnit ?: StringDecoder.decrypt("", ""), it.instanceName ?: StringDecoder.decrypt("", ""), it.instanceName)
            // The refresh timer starts only when info is non-null, because it sits inside the let
            // block.
            controller.startRefreshTimer()
        }
    }

    override fun onAdLoadFailed(ad: LevelPlayNativeAd?, error: IronSourceError?) {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decrypt("", ""))
        controller.cancelTimer()
        controller.state = AdState.IDLE
        listener?.reportAdLoadFailure(error?.errorCode ?: 0, CountDownLoader.toSeconds(System.currentTimeMillis() - controller.loadStartMillis), error?.errorMessage ?: StringDecoder.decrypt("", ""))
    }

    override fun onAdLoaded(ad: LevelPlayNativeAd?, info: AdInfo?) {
        controller.auctionId = info?.auctionId
        controller.nativeAd = ad
        controller.cancelTimer()
        controller.state = AdState.LOADED
        var revenue = info?.revenue ?: 0.0
        // A zero revenue from this particular network is replaced by a small placeholder value
        if (StringDecoder.decrypt("", "") == info?.adNetwork && 0.0 == revenue) {
            revenue = 0.1
        }
        controller.revenue = revenue
        listener?.reportAdLoaded(info?.adNetwork ?: StringDecoder.decrypt("", ""), CountDownLoader.toSeconds(System.currentTimeMillis() - controller.loadStartMillis))
        // shouldReload is cleared before show, so a later load does not show the ad again unless
        // the flag is set anew.
        if (controller.shouldReload) {
            controller.shouldReload = false
            controller.show()
        }
    }
}
