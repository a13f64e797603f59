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

class NativeAdListener(val listener: AdEventReporter?, val adState: NativeAdController) : LevelPlayNativeAdListener {
    override fun onAdClicked(ad: LevelPlayNativeAd?, info: AdInfo?) {
        listener?.reportAdEcpm(info?.adNetwork ?: StringDecoder.decrypt("", ""), adState.ecpm)
    }

    override fun onAdImpression(ad: LevelPlayNativeAd?, info: AdInfo?) {
        adState.ecpm = adState.impressionData?.revenue ?: info?.revenue ?: 0.0
        listener?.reportAdRevenue(info?.adNetwork ?: StringDecoder.decrypt("", ""), adState.ecpm)
        info?.let {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decrypt("", "") + it.adUnit + StringDecoder.decrypt("", "") + it.instanceName + StringDecoder.decrypt("", "") + it.adNetwork + StringDecoder.decrypt("", "") + (it.revenue ?: 0.0) * 1000 + StringDecoder.decrypt("", "") + info)
            LevelPlayProvider.reportAdRevenue(it.adNetwork ?: StringDecoder.decrypt("", ""), it.revenue ?: 0.0, it.adUnit ?: StringDecoder.decrypt("", ""), it.instanceName ?: StringDecoder.decrypt("", ""), it.instanceName)
            adState.startRefreshTimer()
        }
    }

    override fun onAdLoadFailed(ad: LevelPlayNativeAd?, error: IronSourceError?) {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decrypt("", ""))
        adState.cancelTimer()
        adState.state = AdState.IDLE
        listener?.reportAdLoadFailure(error?.errorCode ?: 0, CountDownLoader.toSeconds(System.currentTimeMillis() - adState.elapsedMillis), error?.errorMessage ?: StringDecoder.decrypt("", ""))
    }

    override fun onAdLoaded(ad: LevelPlayNativeAd?, info: AdInfo?) {
        adState.auctionId = info?.auctionId
        adState.nativeAd = ad
        adState.cancelTimer()
        adState.state = AdState.LOADED
        var revenue = info?.revenue ?: 0.0
        // A zero revenue from this particular network is replaced by a small placeholder value
        if (StringDecoder.decrypt("", "") == info?.adNetwork && 0.0 == revenue) {
            revenue = 0.1
        }
        adState.revenue = revenue
        listener?.reportAdFailure(info?.adNetwork ?: StringDecoder.decrypt("", ""), CountDownLoader.toSeconds(System.currentTimeMillis() - adState.elapsedMillis))
        if (adState.shouldReload) {
            adState.shouldReload = false
            adState.show()
        }
    }
}
