/*
 * Shows a LevelPlay banner inside a FrameLayout that is added, hidden, to the current activity's
 * content view when the controller is built. load records the ad unit and reporter, rejects empty
 * ids and calls made while a load is running, starts the timer, and then has the companion
 * loadBanner build a new LevelPlayBannerAdView on the main thread. isReady needs both a view and
 * isLoaded. show moves the container to the front activity, sets its gravity and attaches the
 * banner. execute tears everything down and returns the state to IDLE.
 */
package talnetix

import strings.StringDecoder


import ad.loader.NativeAdManager
import ad.loader.AppContext

import ad.report.AdEventReporter
import ad.report.AdState
import ad.report.BannerAdTask

import app.util.AppExecutors
import app.util.AppLog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.ads.core.extensions.removeViewFromParent
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.impression.LevelPlayImpressionData

class BannerAdController : BannerAdTask() {
    /**
     * Set by BannerImpressionCapture, and only for an impression whose auction id equals
     * auctionId.
     */
    var impressionData: LevelPlayImpressionData? = null
    var auctionId: String? = null
    var bannerView: LevelPlayBannerAdView? = null
    var bannerContainer: FrameLayout? = null
    var isLoaded = false

    /**
     * One listener instance per controller, so loadBanner's remove-then-add keeps it registered at
     * most once across reloads.
     */
    val impressionListener = BannerImpressionCapture(this)

    init {
        // The container is created only here; if no activity exists at construction,
        // bannerContainer stays null and every show reports not ready.
        create()
    }

    private fun create() {
        val activity = AppContext.currentActivityRef.get()
        if (activity != null) {
            bannerContainer = FrameLayout(activity).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // This is only the starting gravity, because show sets it again from
                    // bannerLocation each time.
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
                // The container stays hidden until show makes it visible.
                visibility = View.GONE
            }
            activity.findViewById<FrameLayout>(android.R.id.content)?.addView(bannerContainer)
        }
    }

    override fun reload() {
        // Replays the last load with the same unit and reporter, and does nothing if load was
        // never called.
        adUnitId?.let { load(it, listener) }
    }

    override fun load(adUnitId: String, reporter: AdEventReporter?) {
        // Both are stored before the checks, so reload always repeats the most recent request.
        this.adUnitId = adUnitId
        this.listener = reporter
        if (adUnitId.isEmpty()) {
            AppLog.logError(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        // A second load during LOADING is ignored, which keeps the first request's timer and
        // banner.
        if (state == AdState.LOADING) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        scheduleTimer()
        state = AdState.LOADING
        loadStartMillis = System.currentTimeMillis()
        val activity = AppContext.currentActivityRef.get() ?: return
        // The banner is a View, so it is created and loaded on the main thread.
        AppExecutors.runOnMainThread {
            loadBanner(this, activity, adUnitId, reporter)
        }
    }

    public override fun isReady(): Boolean {
        val result = bannerView != null && isLoaded
        // A true result also moves the state to READY, so calling isReady has a side effect.
        if (result) state = AdState.READY
        return result
    }

    override fun show() {
        // Nothing happens unless showRequested is set.
        if (!showRequested) return
        val activity = AppContext.currentActivityRef.get()
        val container = bannerContainer
        // Any missing piece reports a not-ready show failure and leaves the container where it is.
        if (activity == null || !isReady() || container == null) {
            listener?.reportShowFailed(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY))
            return
        }
        val loadingActivity = AppContext.loadingActivityRef.get()
        // The banner goes onto the loading activity when one exists. Otherwise it goes onto the
        // current activity. Before either addView the container is detached, because a view with a
        // parent cannot be added again.
        if (loadingActivity != null) {
            container.removeViewFromParent()
            loadingActivity.findViewById<FrameLayout>(android.R.id.content).addView(container)
        } else {
            container.removeViewFromParent()
            val contentView = activity.findViewById<FrameLayout>(android.R.id.content)
            contentView?.addView(container)
        }
        // This removes a banner left from an earlier show, so the addView below does not fail on a
        // view that already has this parent.
        container.removeAllViews()

        // Slot 0 places the banner at the bottom, any other slot at the top
        val params = (container.layoutParams as FrameLayout.LayoutParams)
        if (NativeAdManager.bannerLocation == 0) {
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        } else {
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        // Reassigning layoutParams makes the container lay out again with the new gravity.
        container.layoutParams = params

        container.visibility = View.VISIBLE
        container.addView(bannerView)
    }

    override fun execute() {
        // The container is emptied and hidden but kept, so a later show can use it again.
        bannerContainer?.removeAllViews()
        bannerContainer?.visibility = View.GONE
        bannerView?.destroy()
        bannerView = null
        isLoaded = false
        // IDLE lets the next load pass the LOADING check.
        state = AdState.IDLE
        listener?.reportAdClosed(false)
    }

    override fun adName(): String = StringDecoder.decode("", "")

    private companion object {
        private fun loadBanner(controller: BannerAdController, activity: Activity, adUnitId: String, listener: AdEventReporter?) {
            // Any earlier banner is destroyed before it is replaced, so each controller keeps one
            // live view.
            controller.bannerView?.destroy()
            LevelPlay.removeImpressionDataListener(controller.impressionListener)
            LevelPlay.addImpressionDataListener(controller.impressionListener)
            val adSize = LevelPlayAdSize.BANNER
            val config = LevelPlayBannerAdView.Config.Builder().setAdSize(adSize).build()
            val bannerView = LevelPlayBannerAdView(activity, adUnitId, config)
            controller.bannerView = bannerView
            // The callback gets the controller as well as the reporter, so it can update the
            // controller's state.
            bannerView.bannerListener = BannerAdListener(controller, listener)
            bannerView.loadAd()
            listener?.reportLoadRequested()
        }
    }
}
