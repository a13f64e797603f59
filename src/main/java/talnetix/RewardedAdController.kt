/*
 * Loads and shows a LevelPlay rewarded ad for one ad unit and tracks progress in the AdState
 * inherited from RewardedAdTask. load checks the unit id, ignores calls during LOADING and starts
 * the timer. On the main thread, loadRewardedAd then builds a fresh LevelPlayRewardedAd with a
 * RewardedAdCallback and registers the impression listener again. show plays the ad only when the
 * SDK says it is ready; otherwise it reports a not-ready failure.
 */
package talnetix

import strings.StringDecoder


import ad.loader.AppContext

import ad.report.AdEventReporter
import ad.report.AdState
import ad.report.RewardedAdTask

import app.util.AppExecutors
import app.util.AppLog

import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd

class RewardedAdController : RewardedAdTask() {
    var rewardedAd: LevelPlayRewardedAd? = null
    var rewardEarned = false
    var impressionData: LevelPlayImpressionData? = null
    var auctionId: String? = null

    val impressionListener = RewardedImpressionCapture(this)

    override fun reload() {
        adUnitId?.let { load(it, listener) }
    }

    override fun load(adUnitId: String, reporter: AdEventReporter?) {
        this.adUnitId = adUnitId
        this.listener = reporter
        if (adUnitId.isEmpty()) {
            AppLog.logError(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        if (state == AdState.LOADING) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        scheduleTimer()
        state = AdState.LOADING
        loadStartMillis = System.currentTimeMillis()
        val activity = AppContext.currentActivityRef.get()
        // With no activity the load is undone at once: the timer is cancelled, the state becomes
        // FAILED, and an activity-null failure is reported with 0 as its second argument.
        if (activity == null) {
            cancelTimer()
            state = AdState.FAILED
            val errorCode = AdErrorCode.fromCode(AdErrorCode.CODE_FILL_FAILED_ACTIVITY_NULL)
            reporter?.reportAdLoadFailure(errorCode.code, 0, errorCode.message)
            return
        }
        AppExecutors.runOnMainThread {
            loadRewardedAd(this, adUnitId)
        }
    }

    override fun show() {
        if (isReady()) {
            val app = AppContext.getApplication()
            val activity = AppContext.currentActivityRef.get()
            val ad = rewardedAd
            // When the ad is ready but no activity exists, show returns without reporting a
            // failure.
            if (activity == null) return
            if (ad != null) {
                ad.showAd(activity)
            }
        } else {
            listener?.reportShowFailed(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY))
        }
    }

    override fun isReady(): Boolean {
        val ad = rewardedAd
        // Readiness comes from the SDK's isAdReady, and a true result moves the state to READY.
        val result = ad != null && ad.isAdReady()
        if (result) {
            state = AdState.READY
        }
        return result
    }

    override fun adName(): String = StringDecoder.decode("", "")

    private companion object {
        fun loadRewardedAd(adController: RewardedAdController, adUnitId: String) {
            // Remove-then-add keeps this controller's listener registered only once, however many
            // loads run.
            LevelPlay.removeImpressionDataListener(adController.impressionListener)
            LevelPlay.addImpressionDataListener(adController.impressionListener)
            adController.rewardedAd = LevelPlayRewardedAd(adUnitId)
            // The callback is attached before loadAd, so it is in place for every event of this
            // load.
            adController.rewardedAd!!.setListener(RewardedAdCallback(adController))
            adController.rewardedAd?.loadAd()
            adController.listener?.reportLoadRequested()
        }
    }
}
