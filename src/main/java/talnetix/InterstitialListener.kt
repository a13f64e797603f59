/*
 * Receives LevelPlay interstitial callbacks for one InterstitialAdController and writes the
 * results back into it. Every callback except click and info change cancels the controller's
 * timer. Load failure, display failure and close return state to IDLE so another load can start. A
 * successful load stores the auction id and revenue and marks the ad READY. Display fixes the eCPM
 * that the later click report reuses.
 */
package talnetix

import strings.StringDecoder

import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import ad.report.AdState
import ad.report.CountDownLoader

class InterstitialListener(val controller: InterstitialAdController) : LevelPlayInterstitialAdListener {
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        controller.auctionId = adInfo.auctionId
        controller.cancelTimer()
        // A zero revenue from this particular network is replaced by 0.1
        val revenue = if (StringDecoder.decode("", "") == adInfo.adNetwork && 0.0 == adInfo.revenue) 0.1 else adInfo.revenue
        controller.revenue = revenue
        controller.state = AdState.READY
        // Elapsed time is measured from loadStartMillis, which load sets just before requesting
        // the ad.
        controller.listener?.reportAdLoaded(adInfo.adNetwork, CountDownLoader.toSeconds(System.currentTimeMillis() - controller.loadStartMillis))
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        controller.cancelTimer()
        controller.state = AdState.IDLE
        controller.listener?.reportAdLoadFailure(error.errorCode, CountDownLoader.toSeconds(System.currentTimeMillis() - controller.loadStartMillis), error.errorMessage)
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        // Revenue from captured impression data wins over the ad info revenue, and the value is
        // stored so onAdClicked reports the same figure.
        controller.ecpm = controller.impressionData?.revenue ?: adInfo.revenue
        controller.cancelTimer()
        controller.listener?.reportAdShown(adInfo.adNetwork, controller.ecpm)
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        controller.cancelTimer()
        controller.state = AdState.IDLE
        // The message joins the ad unit id, error code and error message with decoded separators
        // and ends with a full-width right parenthesis.
        controller.listener?.reportShowFailed(AdErrorCode.create(AdErrorCode.CODE_SHOW_FAILED_AD_FAIL, StringDecoder.decode("", "") + error.adUnitId + StringDecoder.decode("", "") + error.errorCode + StringDecoder.decode("", "") + error.errorMessage + '\uff09'))
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        controller.listener?.reportAdClicked(adInfo.adNetwork, controller.ecpm)
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        controller.cancelTimer()
        controller.state = AdState.IDLE
        // Close always reports true.
        controller.listener?.reportAdClosed(true)
    }

    /**
     * Info changes are ignored.
     */
    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
    }
}
