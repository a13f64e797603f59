/*
 * Relays banner callbacks from Google Mobile Ads to a BannerAd loader and an optional
 * AdEventReporter. A successful load and a failed load both set the loader's loaded flag and
 * state, cancel its timer and reset loadStartMillis. After a successful load it calls show().
 * After a failure it asks NativeAdManager for a new banner, but only if a show was already
 * requested. Clicks and impressions are reported with the loader's ecpm, and close and open events
 * are ignored.
 */
package app.ads

import strings.StringDecoder

import ad.loader.NativeAdManager
import ad.report.AdEventReporter
import ad.report.AdState
import app.util.AppLog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdListener(
    val eventListener: AdEventReporter?,
    val loader: BannerAd,
    val adView: AdView
) : AdListener() {
    override fun onAdClicked() {
        eventListener?.reportAdClicked(StringDecoder.decode("", ""), loader.ecpm)
    }

    override fun onAdClosed() {
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        loader.loaded = false
        loader.cancelTimer()
        loader.state = AdState.FAILED
        eventListener?.reportAdLoadFailure(
            loadAdError.code,
            0,
            loadAdError.message
        )
        // loadStartMillis is reset to the time of the failure, not the time the request started.
        loader.loadStartMillis = System.currentTimeMillis()
        if (loader.showRequested) {
            // The retry reuses the location and short-device check stored on NativeAdManager.
            NativeAdManager.showBanner(NativeAdManager.bannerLocation, NativeAdManager.bannerCheckShortDevice)
        }
    }

    override fun onAdImpression() {
        eventListener?.reportAdShown(StringDecoder.decode("", ""), loader.ecpm)
    }

    override fun onAdLoaded() {
        // The log text differs only in whether the loaded banner is collapsible.
        val mode = if (adView.isCollapsible) "" else StringDecoder.decode("", "")
        val msg = StringDecoder.decode("", "") + mode + StringDecoder.decode("", "")
        AppLog.logDebug(AppLog.defaultTag, msg)
        loader.loaded = true
        loader.cancelTimer()
        loader.state = AdState.LOADED
        eventListener?.reportAdLoaded(StringDecoder.decode("", ""), 0)
        // The state is set to LOADED before show() is called, so show() sees the finished load.
        loader.loadStartMillis = System.currentTimeMillis()
        loader.show()
    }

    override fun onAdOpened() {
    }
}
