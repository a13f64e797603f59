package talnetix

import ad.report.AdEventReporter
import ad.report.AdState
import ad.report.BaseAd
import app.util.AppLog
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import strings.StringDecryptor

class NativeAdListener(val listener: AdEventReporter?, val adState: NativeAdController) : LevelPlayNativeAdListener {
    override fun onAdClicked(ad: LevelPlayNativeAd?, info: AdInfo?) {
        listener?.reportAdEcpm(info?.adNetwork ?: StringDecryptor.decrypt("", ""), adState.ecpm)
    }

    override fun onAdImpression(ad: LevelPlayNativeAd?, info: AdInfo?) {
        adState.ecpm = adState.impressionData?.revenue ?: info?.revenue ?: 0.0
        listener?.reportAdRevenue(info?.adNetwork ?: StringDecryptor.decrypt("", ""), adState.ecpm)
        info?.let {
            AppLog.logDebug(AppLog.defaultTag, StringDecryptor.decrypt("", "") + it.adUnit + StringDecryptor.decrypt("", "") + it.instanceName + StringDecryptor.decrypt("", "") + it.adNetwork + StringDecryptor.decrypt("", "") + (it.revenue ?: 0.0) * 1000 + StringDecryptor.decrypt("", "") + info)
            LevelPlayProvider.reportAdRevenue(it.adNetwork ?: StringDecryptor.decrypt("", ""), it.revenue ?: 0.0, it.adUnit ?: StringDecryptor.decrypt("", ""), it.instanceName ?: StringDecryptor.decrypt("", ""), it.instanceName)
            adState.startRefreshTimer()
        }
    }

    override fun onAdLoadFailed(ad: LevelPlayNativeAd?, error: IronSourceError?) {
        AppLog.logDebug(AppLog.defaultTag, StringDecryptor.decrypt("", ""))
        adState.cancelTimer()
        adState.setState(AdState.IDLE)
        listener?.reportAdLoadFailure(error?.errorCode ?: 0, BaseAd.toSeconds(System.currentTimeMillis() - adState.elapsedMillis), error?.errorMessage ?: StringDecryptor.decrypt("", ""))
    }

    override fun onAdLoaded(ad: LevelPlayNativeAd?, info: AdInfo?) {
        adState.instanceId = info?.auctionId
        adState.nativeAd = ad
        adState.cancelTimer()
        adState.setState(AdState.LOADED)
        var revenue = info?.revenue ?: 0.0
        // A zero revenue from this particular network is replaced by a small placeholder value
        if (StringDecryptor.decrypt("", "") == info?.adNetwork && 0.0 == revenue) {
            revenue = 0.1
        }
        adState.revenue = revenue
        listener?.reportAdFailure(info?.adNetwork ?: StringDecryptor.decrypt("", ""), BaseAd.toSeconds(System.currentTimeMillis() - adState.elapsedMillis))
        if (adState.shouldReload) {
            adState.shouldReload = false
            adState.show()
        }
    }
}
