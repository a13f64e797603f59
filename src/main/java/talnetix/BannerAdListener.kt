/*
 * Receives banner view callbacks from the LevelPlay mediation SDK and turns each one into updates
 * on a BannerAdController and a report to an optional AdEventReporter. Load results cancel the
 * controller's timer, set its state and stamp loadStartMillis. A successful load shows the banner
 * at once. A failed load asks NativeAdManager to show a banner again only if a show was requested.
 * A display sets the eCPM that later click reports reuse.
 */
package talnetix

import strings.StringDecoder

import ad.loader.NativeAdManager
import ad.report.AdEventReporter
import ad.report.AdState
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

class BannerAdListener(val bannerAd: BannerAdController, val listener: AdEventReporter?) : LevelPlayBannerAdViewListener {

    override fun onAdClicked(info: LevelPlayAdInfo) {
        listener?.reportAdClicked(info.adNetwork, bannerAd.ecpm)
    }

    override fun onAdCollapsed(info: LevelPlayAdInfo) {}

    override fun onAdDisplayed(info: LevelPlayAdInfo) {
        // Revenue from impressionData wins over the SDK info revenue whenever it is non-null, and
        // onAdClicked reports whatever value this stored last.
        bannerAd.ecpm = bannerAd.impressionData?.revenue ?: info.revenue
        listener?.reportAdShown(info.adNetwork, bannerAd.ecpm)
    }

    override fun onAdExpanded(info: LevelPlayAdInfo) {}

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        bannerAd.isLoaded = false
        bannerAd.cancelTimer()
        bannerAd.state = AdState.IDLE
        // The load duration is reported as 0 here, whereas the native listener measures the
        // elapsed seconds.
        listener?.reportAdLoadFailure(error.errorCode, 0, error.errorMessage)
        bannerAd.loadStartMillis = System.currentTimeMillis()
        if (bannerAd.showRequested) {
            NativeAdManager.showBanner(NativeAdManager.bannerLocation, NativeAdManager.bannerCheckShortDevice)
        }
    }

    override fun onAdLoaded(info: LevelPlayAdInfo) {
        bannerAd.auctionId = info.auctionId
        bannerAd.isLoaded = true
        bannerAd.cancelTimer()
        bannerAd.state = AdState.LOADED
        var revenue = info.revenue
        // A zero revenue from this particular network is replaced by a small placeholder value
        if (StringDecoder.decrypt("", "") == info.adNetwork && 0.0 == revenue) {
            revenue = 0.1
        }
        bannerAd.revenue = revenue
        listener?.reportAdLoaded(info.adNetwork, 0)
        bannerAd.loadStartMillis = System.currentTimeMillis()
        bannerAd.show()
    }

    override fun onAdLeftApplication(info: LevelPlayAdInfo) {
        // Leaving the application marks the banner as unloaded and idle, then reports it as closed
        // with false.
        bannerAd.isLoaded = false
        bannerAd.state = AdState.IDLE
        listener?.reportAdClosed(false)
    }

    override fun onAdDisplayFailed(info: LevelPlayAdInfo, error: LevelPlayAdError) {
        bannerAd.isLoaded = false
        bannerAd.state = AdState.IDLE
        listener?.reportShowFailed(AdErrorCode.create(AdErrorCode.CODE_SHOW_FAILED_AD_FAIL, StringDecoder.decrypt("", "") + error.adUnitId + StringDecoder.decrypt("", "") + error.errorCode + StringDecoder.decrypt("", "") + error.errorMessage + '\uff09'))
    }
}
