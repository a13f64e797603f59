/*
 * Loads one native ad through LevelPlay, shows it in a FrameLayout placed over an activity's
 * content view, and reloads it from a timer. load stores the placement and reporter, puts off the
 * very first request by five seconds, and drops requests while one is already loading. It then
 * starts the load timeout and builds a LevelPlayNativeAd on the main thread. show moves the
 * container into the loading activity if there is one, inflates the native layout, binds the ad's
 * text, icon and media, sizes the container from the screen dimensions, and hands the ad from
 * nativeAd to shownAd. The refresh timer is suspended in onPause and restarted in onStart.
 */
package talnetix

import strings.StringDecoder


import ad.loader.NativeAdManager
import ad.loader.AppContext
import ad.loader.MessageBuilder

import ad.report.AdEventReporter
import ad.report.AdState
import ad.report.NativeAdTask

import app.order.RequestHelper

import app.util.AppExecutors
import app.util.AppLog
import app.util.ScreenUtils
import app.util.TimedTask
import app.util.TimedTaskLoop

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.example.ad_lib.R
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import com.unity3d.ads.core.extensions.removeViewFromParent
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NativeAdController : NativeAdTask(), DefaultLifecycleObserver {

    /**
     * Created in init only when a current activity exists. If it stays null, show reports the ad
     * as not ready.
     */
    var adContainer: FrameLayout? = null
    var nativeAd: LevelPlayNativeAd? = null
    /**
     * Holds the ad that is on screen. nativeAd is cleared when an ad is shown, so isReady stays
     * false until the next load fills it again.
     */
    var shownAd: LevelPlayNativeAd? = null
    val impressionListener = NativeImpressionCapture(this)
    var impressionData: LevelPlayImpressionData? = null
    var pendingPlacement: String? = null
    /**
     * Set true in init so that the first load call is postponed and later replayed through reload.
     */
    var isFirstRequest = false
    var shouldReload = false
    var refreshTimer: TimedTask? = null
    var auctionId: String? = null

    init {
        AppContext.currentActivityRef.get()?.let { act ->
            adContainer = FrameLayout(act).also { container ->
                val root: ViewGroup? = act.findViewById(android.R.id.content)
                // Width and height are placeholders here. show overwrites both with computed pixel
                // sizes.
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
                container.layoutParams = lp
                // Stays hidden until show has an ad to put into it.
                container.visibility = View.GONE
                root?.addView(container)
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            LifecycleRegistration(this@NativeAdController)()
        }
        isFirstRequest = true
    }

    override fun onStart(owner: LifecycleOwner) {
        // The loop is restarted only when paused is set and no job is active, so a running timer
        // is never doubled.
        if (paused) {
            refreshTimer?.let { timer ->
                if (timer.job?.isActive != true) {
                    timer.job = CoroutineScope(Dispatchers.Default).launch {
                        TimedTaskLoop(timer).run(this)
                    }
                }
            }
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + adUnitId + StringDecoder.decode("", ""))
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        refreshTimer?.let { timer ->
            timer.job?.takeIf { it.isActive }?.let { job ->
                job.cancel()
                // Adds the time elapsed since startMillis to the stored duration. For example, a
                // start at 10000 ms and a pause at 25000 ms, with 5000 ms already stored, leave
                // 20000 ms.
                timer.lastDurationMillis = System.currentTimeMillis() - timer.startMillis + timer.lastDurationMillis
            }
        }
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + adUnitId + StringDecoder.decode("", ""))
    }

    fun startRefreshTimer() {
        // Converts seconds to milliseconds, so 30 becomes 30000. A value of zero or less disables
        // refresh entirely.
        val interval = RequestHelper.nativeRefreshSeconds * 1000L
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + interval)
        if (interval <= 0L) return
        // Any earlier timer is stopped first, so at most one refresh loop exists.
        cancelRefreshTimer()
        refreshTimer = TimedTask(interval) { onRefreshTick(this) }
        refreshTimer?.apply {
            if (job?.isActive == true) return
            job = CoroutineScope(Dispatchers.Default).launch {
                TimedTaskLoop(this@apply).run(this)
            }
        }
    }

    fun cancelRefreshTimer() {
        refreshTimer?.apply {
            job?.cancel()
            job = null
        }
        refreshTimer = null
    }

    override fun reload() {
        // Reuses the last placement and reporter. Nothing happens if load has never been called.
        adUnitId?.let { load(it, listener) }
    }

    override fun load(placementName: String, reporter: AdEventReporter?) {
        // The 30 second timeout is set on every call, before scheduleTimer below.
        timeoutMillis = 30 * 1000L
        adUnitId = placementName
        listener = reporter
        // The deferred call goes through retryLoad and reload, and re-enters load with the flag
        // already cleared.
        if (isFirstRequest) {
            isFirstRequest = false
            val delay = 5000L
            AppExecutors.mainHandler.postDelayed({ retryLoad(this) }, delay)
            return
        }
        // A duplicate request during a load is dropped without any report to the reporter.
        if (state == AdState.LOADING) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        // The refresh countdown is stopped while the new load runs.
        cancelRefreshTimer()
        scheduleTimer()
        state = AdState.LOADING
        loadStartMillis = System.currentTimeMillis()
        AppExecutors.runOnMainThread {
            loadNativeAd(this, placementName, reporter)
        }
    }

    override fun show() {
        // When native ads are not requested, show returns silently and does not report a failure.
        if (!NativeAdManager.nativeRequested) {
            return
        }
        val activity = AppContext.currentActivityRef.get()
        // Any missing precondition, including a null container, is reported as a not-ready show
        // failure.
        if (activity == null || !isReady() || adContainer == null) {

            listener?.reportShowFailed(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY))
            return
        }
        val loadingActivity = AppContext.loadingActivityRef.get()
        if (loadingActivity != null) {
            // 添加到加载页面的Activity
            adContainer?.removeViewFromParent()
            loadingActivity.findViewById<FrameLayout>(android.R.id.content)
                .addView(adContainer)
        } else {
            // The container is detached from its current parent before being added, because a view
            // can have only one parent.
            adContainer?.removeViewFromParent()
            activity.findViewById<FrameLayout>(android.R.id.content)?.addView(adContainer)
        }

        // The non-null cast requires that the inflater exists and that the layout root is a
        // NativeAdLayout.
        val adView = ContextCompat.getSystemService(activity, LayoutInflater::class.java)
            ?.inflate(R.layout.wsdk_layout_native, null) as NativeAdLayout
        val titleTV = adView.findViewById<TextView>(R.id.ad_title)
        val advertiserTV = adView.findViewById<TextView>(R.id.ad_advertiser)
        val bodyTV = adView.findViewById<TextView>(R.id.ad_body)
        val iconIV = adView.findViewById<ImageView>(R.id.ad_app_icon)
        val mediaView = adView.findViewById<LevelPlayMediaView>(R.id.ad_media)
        val ctaBtn = adView.findViewById<TextView>(R.id.ad_call_to_action)
        val closeBtn = adView.findViewById<ImageView>(R.id.iv_ad_close)
        // Closing hides the container and asks NativeAdManager to destroy its native ads.
        closeBtn.setOnClickListener { hideAd(this, it) }

        // bind content
        titleTV.text = nativeAd?.title ?: ""
        bodyTV.text = nativeAd?.body ?: ""
        advertiserTV.text = nativeAd?.advertiser ?: ""
        // The extra 20 dp of height is added only when body text is shown.
        var heightAdjustment = 0f
        if (TextUtils.isEmpty(nativeAd?.advertiser)) {
            advertiserTV.visibility = View.GONE
        } else {
            advertiserTV.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(nativeAd?.body)) {
            bodyTV.visibility = View.GONE
        } else {
            bodyTV.visibility = View.VISIBLE
            heightAdjustment = 20f
        }
        ctaBtn.text = nativeAd?.callToAction ?: StringDecoder.decode("", "")
        // The icon is hidden when the ad has no icon or the icon has no drawable.
        nativeAd?.icon?.let { icon ->
            if (icon.drawable != null) {
                iconIV.setImageDrawable(icon.drawable)
                iconIV.visibility = View.VISIBLE
            } else {
                iconIV.visibility = View.GONE
            }
        } ?: run {
            iconIV.visibility = View.GONE
        }

        // bind views
        adView.setTitleView(titleTV)
        adView.setIconView(iconIV)
        adView.setMediaView(mediaView)
        adView.setCallToActionView(ctaBtn)
        adView.setBodyView(bodyTV)

        // margins are given in 750 x 1334 design units and scaled to the screen
        val lp = adContainer?.layoutParams as FrameLayout.LayoutParams
        // Width is the screen width minus screenWidth × nativeSidePadding / 750. For a 1080 px
        // screen and a padding of 60, this gives 1080 − 86 = 994.
        lp.width = ScreenUtils.getScreenWidth(activity).minus(ScreenUtils.getScreenWidth(activity).times(NativeAdManager.nativeSidePadding).div(750))
        val fixedHeight = 117 + heightAdjustment // fixed part of the height in dp
        // Height is width × 0.523 plus the fixed dp converted to pixels and rounded. With width
        // 994, body shown (137 dp) and density 2.75, this is 519.862 + 377, truncated to 896.
        lp.height = (lp.width * 0.523 + (fixedHeight * activity.resources.displayMetrics.density + 0.5f).toInt()).toInt()
        val edgeMargin = NativeAdManager.nativeVerticalMargin
        // The margin is scaled from a 1334 unit design height. A 2400 px screen with a margin of
        // 100 gives 179.
        val margin = ScreenUtils.getScreenHeight(activity).times(edgeMargin).div(1334)
        // Location 0 anchors the ad at the bottom and any other value anchors it at the top. Only
        // the chosen side's margin is written, so the other side keeps whatever value it held
        // before.
        if (NativeAdManager.nativeLocation == 0) {
            lp.bottomMargin = margin
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        } else {
            lp.topMargin = margin
            lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        adContainer?.layoutParams = lp

        // Moving the ad to shownAd and clearing nativeAd makes isReady false, so each loaded ad is
        // shown once.
        nativeAd?.let { ad ->
            adContainer?.removeAllViews()
            adContainer?.visibility = View.VISIBLE
            adContainer?.addView(adView)
            // Views are registered with the ad only after the layout is attached to the container.
            adView.registerNativeAdViews(ad)
            shownAd = nativeAd
            nativeAd = null
        }
    }

    override fun isReady(): Boolean {
        return nativeAd != null
    }

    override fun adName(): String = StringDecoder.decode("", "")

    companion object {
        private fun retryLoad(controller: NativeAdController) {
            controller.reload()
        }

        private fun loadNativeAd(controller: NativeAdController, placementName: String, reporter: AdEventReporter?) {
            val activity = AppContext.currentActivityRef.get()
            if (activity != null) {
                // Removing the listener before adding it keeps a single registration across
                // repeated loads.
                LevelPlay.removeImpressionDataListener(controller.impressionListener)
                LevelPlay.addImpressionDataListener(controller.impressionListener)
                val builder = LevelPlayNativeAd.Builder()
                builder.withActivity(activity)
                builder.withPlacementName(placementName)
                // The load outcome goes to the NativeAdListener built here with the reporter and
                // this controller.
                builder.withListener(NativeAdListener(reporter, controller))
                val nativeAd = builder.build()
                val message = MessageBuilder.buildMessage("", "", StringBuilder(), placementName)
                AppLog.logDebug(AppLog.defaultTag, message)

                nativeAd.loadAd()
                reporter?.reportLoadRequested()
            } else {
                // With no activity, the timeout is cancelled and the state returns to IDLE, so the
                // LOADING guard does not block later loads. The failure is then reported with 0 as
                // the second argument.
                controller.cancelTimer()
                controller.state = AdState.IDLE

                val errorCode = AdErrorCode.fromCode(AdErrorCode.CODE_FILL_FAILED_ACTIVITY_NULL)
                controller.listener?.reportAdLoadFailure(errorCode.code, 0, errorCode.message)
            }
        }

        private fun hideAd(controller: NativeAdController, v: View) {
            controller.adContainer?.visibility = View.GONE
            NativeAdManager.destroyNativeAds()
        }

        private fun onRefreshTick(controller: NativeAdController) {
            // A tick reloads only while native ads are requested. Otherwise it only logs.
            if (NativeAdManager.nativeRequested) {
                AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
                controller.shouldReload = true
                controller.reload()
            } else {
                AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))

            }
        }
    }
}
