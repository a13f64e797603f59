/*
 * Loads and shows one LevelPlay interstitial for a single ad unit, keeping a LOADING/READY/IDLE
 * state and a timeout timer inherited from InterstitialAdTask. load checks the id, starts the
 * timer, then builds the SDK ad on the main thread with an InterstitialListener attached. That
 * listener later settles the state, fills in the auction id and revenue fields, and sends results
 * to the AdEventReporter. show goes ahead only after isReady confirms with the SDK that the ad is
 * ready.
 */
package talnetix

import strings.StringDecoder

import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import ad.loader.AppContext
import ad.report.AdEventReporter
import ad.report.AdState
import ad.report.InterstitialAdTask
import app.util.AppExecutors
import app.util.AppLog

class InterstitialAdController : InterstitialAdTask() {
    var interstitialAd: LevelPlayInterstitialAd? = null
    var impressionData: LevelPlayImpressionData? = null
    var auctionId: String? = null
    /**
     * One capture instance per controller, so it can be removed and added again before each load
     * without being registered twice.
     */
    val impressionListener = InterstitialImpressionCapture(this)

    override fun load(adId: String, listener: AdEventReporter?) {
        this.adUnitId = adId
        this.listener = listener

        // An empty id logs and returns without starting the timer or changing state, and the
        // listener gets no failure report.
        if (adId.isEmpty()) {
            AppLog.logError(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }

        // A load during LOADING is ignored, so each controller has at most one request in flight.
        if (state == AdState.LOADING) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }

        scheduleTimer()
        state = AdState.LOADING
        // The start time is recorded before the async load so the listener can work out load time:
        // a start at 1000 ms and a load at 3500 ms passes 2500 ms to toSeconds.
        loadStartMillis = System.currentTimeMillis()

        val activity = AppContext.currentActivityRef.get()
        if (activity != null) {
            AppExecutors.runOnMainThread {
                LevelPlay.removeImpressionDataListener(impressionListener)
                LevelPlay.addImpressionDataListener(impressionListener)
                interstitialAd = LevelPlayInterstitialAd(adId)
                interstitialAd?.setListener(InterstitialListener(this))
                interstitialAd?.loadAd()
            }
            // This is reported at once on the calling thread, possibly before the main-thread
            // block has run.
            listener?.reportLoadRequested()
        } else {
            // Without an activity the timer is cancelled and state is reset so a later load is not
            // blocked, and the failure is reported with zero elapsed time.
            cancelTimer()
            state = AdState.IDLE
            val error = AdErrorCode.fromCode(AdErrorCode.CODE_FILL_FAILED_ACTIVITY_NULL)
            listener?.reportAdLoadFailure(error.code, 0, error.message)
        }
    }

    override fun reload() {
        // Does nothing until load has set adUnitId.
        adUnitId?.let {
            load(it, listener)
        }
    }

    override fun show() {
        // If the ad is ready but there is no current activity, show returns without showing the ad
        // or reporting anything.
        if (!isReady()) {
            listener?.reportShowFailed(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY))
            return
        }
        val activity = AppContext.currentActivityRef.get()
        val application = AppContext.getApplication()
        if (activity != null && interstitialAd != null) {
            interstitialAd?.showAd(activity)
        }
    }

    override fun isReady(): Boolean {
        // Asking for readiness also moves state to READY, and a false result leaves state
        // unchanged.
        val ready = interstitialAd?.isAdReady() == true
        if (ready) {
            state = AdState.READY
        }
        return ready
    }

    override fun adName(): String = StringDecoder.decode("", "")
}
