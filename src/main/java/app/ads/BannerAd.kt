/*
 * Drives one anchored adaptive banner through its lifecycle. The constructor puts a hidden
 * container into the current activity's content view. load builds an AdView and a request and
 * starts loading on the main thread, and show moves the container and attaches the view. execute
 * tears everything down and returns to IDLE. BannerAdListener is given this instance and the view,
 * and isReady combines the loaded flag with the view's presence. Paid events feed a prefs counter,
 * two Firebase events, AdRevenueTracker, Adjust and AnalyticsTracker.
 */
package app.ads

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.NativeAdManager
import ad.report.AdEventReporter
import ad.report.AdRevenueTracker
import ad.report.AdState
import ad.report.BannerAdTask
import analytics.AnalyticsTracker
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.util.AppExecutors
import app.util.AppLog
import app.util.PrefsStore
import app.util.ScreenUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.unity3d.ads.core.extensions.removeViewFromParent
import java.util.UUID

class BannerAd : BannerAdTask() {

    /**
     * Stays null if no activity existed at construction, and show then always reports a not-ready
     * failure.
     */
    var container: FrameLayout? = null
    var adView: AdView? = null
    var loaded = false

    /**
     * The activity comes from a weak reference, so it can be gone already; in that case no
     * container is created.
     */
    init {
        val activity = AppContext.currentActivityRef.get()

        activity?.let {
            container = FrameLayout(it).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
                // Kept GONE until show, so adding it to the content view early takes no screen
                // space.
                visibility = View.GONE
            }

            it.findViewById<FrameLayout>(android.R.id.content)?.addView(container)
        }
    }

    /**
     * Resets the banner: it empties and hides the container, destroys the view and clears loaded.
     * Then it tells the listener the ad closed, passing false.
     */
    override fun execute() {
        container?.removeAllViews()
        container?.visibility = View.GONE
        adView?.destroy()

        adView = null
        loaded = false

        state = AdState.IDLE
        listener?.reportAdClosed(false)
    }

    /**
     * Repeats the last load with the stored unit id and listener; it does nothing if load was
     * never called.
     */
    override fun reload() {
        adUnitId?.let { load(it, listener) }
    }

    /**
     * The unit id and listener are stored before the guards, so a later reload uses them even when
     * this call returns early.
     */
    override fun load(unitId: String, reporter: AdEventReporter?) {
        adUnitId = unitId
        listener = reporter

        if (unitId.isBlank()) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }

        // A second call while a load is in flight returns here, but it has already replaced the
        // unit id and listener.
        if (state == AdState.LOADING) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }

        scheduleTimer()

        state = AdState.LOADING
        loadStartMillis = System.currentTimeMillis()

        val activity = AppContext.currentActivityRef.get()

        if (activity == null) return

        // Any previous view is destroyed before the new one replaces it.
        adView?.destroy()
        val localAdView = AdView(activity).apply {
            this.adUnitId = unitId
            adListener = BannerAdListener(reporter, this@BannerAd, this)
            setOnPaidEventListener { value ->
                reportPaidEvent(this, value)
            }

            // Converts pixels to dp for the adaptive size: 1080 px at density 2.625 gives 411.43,
            // which toInt truncates to 411.
            val density = activity.resources.displayMetrics.density
            val screenWidthDp = (ScreenUtils.getScreenWidth(activity) / density).toInt()

            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity,
                screenWidthDp
            )
        }

        adView = localAdView

        // The extras bundle carries three values: a string read from default shared preferences, a
        // value chosen by whether bannerLocation is 0, and a new random UUID, so each request
        // carries a distinct id.
        val extras = Bundle().apply {
            putString(
                StringDecoder.decode("", ""),
                PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication())
                    .getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            )
            putString(
                StringDecoder.decode("", ""),
                if (NativeAdManager.bannerLocation == 0) StringDecoder.decode("", "") else StringDecoder.decode("", "")
            )
            putString(
                StringDecoder.decode("", ""),
                UUID.randomUUID().toString()
            )
        }

        val request = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()

        // loadAd runs on the main thread, and the reporter hears of the request right after loadAd
        // is called.
        AppExecutors.runOnMainThread {
            loadRequest(localAdView, request, reporter)
        }
    }

    override fun show() {
        if (!NativeAdManager.bannerRequested) return

        val activity = AppContext.currentActivityRef.get()

        // isReady also moves state to LOADED when it returns true.
        if (activity == null || !isReady() || container == null) {
            listener?.reportShowFailed(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY))
            return
        }

        val loadingActivity = AppContext.loadingActivityRef.get()

        // The loading activity, if still alive, takes the banner ahead of the current one. The
        // container is detached from its old parent first, because a view can have only one
        // parent.
        loadingActivity?.let {
            container?.removeViewFromParent()
            it.findViewById<FrameLayout>(android.R.id.content).addView(container)
        } ?: run {
            container?.removeViewFromParent()
            activity.findViewById<FrameLayout>(android.R.id.content)?.addView(container)
        }

        container?.removeAllViews()

        val params = container?.layoutParams as FrameLayout.LayoutParams
        // bannerLocation 0 pins the banner to the bottom and any other value to the top. This
        // replaces the gravity set in init, so the horizontal centering is dropped.
        params.gravity = if (NativeAdManager.bannerLocation == 0) Gravity.BOTTOM else Gravity.TOP

        container?.layoutParams = params
        container?.visibility = View.VISIBLE
        // removeAllViews above ensures the container holds only the current ad view.
        container?.addView(adView)
    }

    override fun isReady(): Boolean {
        val ready = adView != null && loaded

        if (ready) {
            state = AdState.LOADED
        }

        return ready
    }

    override fun adName(): String {
        return StringDecoder.decode("", "")
    }

    private companion object {
        fun loadRequest(view: AdView, request: AdRequest, reporter: AdEventReporter?) {
            view.loadAd(request)
            reporter?.reportLoadRequested()
        }

        fun reportPaidEvent(view: AdView, value: AdValue) {
            // The same constant goes into the counter key and the AnalyticsTracker call.
            val type = 7

            val key = StringDecoder.decode("", "") + type
            // If the preferences are missing, the count is 0, so the first event stores 1.
            val count = PrefsStore.getInstance().getPreferences()
                ?.getInt(key, 0) ?: 0

            PrefsStore.getInstance().put(
                StringDecoder.decode("", "") + type,
                count + 1
            )

            val payload = StringDecoder.decode("", "") + Gson().toJson(value)
            AppLog.logDebug(AppLog.defaultTag, payload)

            // Converts micros to currency units, so 1,500,000 becomes 1.5.
            val valueUsd = value.valueMicros / 1000000.0

            val analytics = Firebase.analytics
            val params = Bundle().apply {
                putDouble(StringDecoder.decode("", ""), valueUsd)
                putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))

                putString(
                    StringDecoder.decode("", ""),
                    when (value.precisionType) {
                        0 -> StringDecoder.decode("", "")
                        1 -> StringDecoder.decode("", "")
                        2 -> StringDecoder.decode("", "")
                        3 -> StringDecoder.decode("", "")
                        else -> StringDecoder.decode("", "")
                    }
                )
            }

            // The same params bundle is logged under two separate event names.
            analytics.logEvent(StringDecoder.decode("", ""), params)
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))

            analytics.logEvent(StringDecoder.decode("", ""), params)
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))

            AdRevenueTracker.trackAdRevenue(valueUsd)

            // Response info can be null, and the Adjust network name then falls back to a fixed
            // decoded string.
            val adapterInfo = view.getResponseInfo()?.loadedAdapterResponseInfo

            val adjustEvent = AdjustAdRevenue(StringDecoder.decode("", "")).apply {
                setRevenue(value.valueMicros / 1000000.0, value.currencyCode)
                setAdRevenueNetwork(adapterInfo?.adSourceName ?: StringDecoder.decode("", ""))
                addPartnerParameter(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
                addPartnerParameter(
                    StringDecoder.decode("", ""),
                    view.getAdUnitId()
                )
            }

            Adjust.trackAdRevenue(adjustEvent)

            AnalyticsTracker.logRevenueEvent(type, value.valueMicros / 1000000.0)
        }
    }
}
