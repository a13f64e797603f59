package talnetix

import strings.StringDecoder

import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import ad.report.AdState
import ad.report.CountDownLoader

class InterstitialListener(val mgr: InterstitialAdController) : LevelPlayInterstitialAdListener {
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        mgr.auctionId = adInfo.auctionId
        mgr.cancelTimer()
        // A zero revenue from this particular network is replaced by 0.1
        val revenue = if (StringDecoder.decode("", "") == adInfo.adNetwork && 0.0 == adInfo.revenue) 0.1 else adInfo.revenue
        mgr.revenue = revenue
        mgr.state = AdState.READY
        mgr.listener?.reportAdFailure(adInfo.adNetwork, CountDownLoader.toSeconds(System.currentTimeMillis() - mgr.elapsedMillis))
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        mgr.cancelTimer()
        mgr.state = AdState.IDLE
        mgr.listener?.reportAdLoadFailure(error.errorCode, CountDownLoader.toSeconds(System.currentTimeMillis() - mgr.elapsedMillis), error.errorMessage)
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        mgr.ecpm = mgr.impressionData?.revenue ?: adInfo.revenue
        mgr.cancelTimer()
        mgr.listener?.reportAdRevenue(adInfo.adNetwork, mgr.ecpm)
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        mgr.cancelTimer()
        mgr.state = AdState.IDLE
        mgr.listener?.reportAdError(AdErrorCode.create(AdErrorCode.CODE_SHOW_FAILED_AD_FAIL, StringDecoder.decode("", "") + error.adUnitId + StringDecoder.decode("", "") + error.errorCode + StringDecoder.decode("", "") + error.errorMessage + '\uff09'))
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        mgr.listener?.reportAdEcpm(adInfo.adNetwork, mgr.ecpm)
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        mgr.cancelTimer()
        mgr.state = AdState.IDLE
        mgr.listener?.onAdResult(true)
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
    }
}
