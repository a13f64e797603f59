/*
 * Lazily starts the Google Mobile Ads SDK on the first loadAd call and offers a banner loader as
 * its only ad format. Initialization is launched from an IO coroutine. Its completion callback
 * switches to Main, sets the initialized flag, logs, and refreshes the AdPreloader cache. isReady
 * just returns that flag, so it stays false until the callback has run.
 */
package app.ads

import strings.StringDecoder

import ad.loader.AdPreloader
import ad.report.AdRevenueTracker
import ad.report.CountDownLoader
import android.app.Activity
import app.util.AppLog
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdsProvider : AdRevenueTracker() {

    var initialized = false

    override fun loadAd(activity: Activity, unitId: String) {
        // The flag is set only inside the completion callback, so it stays false while
        // initialization is still in progress.
        if (!initialized) {
            CoroutineScope(Dispatchers.IO).launch {
                MobileAds.initialize(activity) { status ->
                    CoroutineScope(Dispatchers.Main).launch {
                        initialized = true

                        AppLog.logDebug(
                            AppLog.defaultTag,
                            StringDecoder.decode("", "")
                        )

                        AdPreloader.refreshCache()
                    }
                }
            }
        }
    }

    override fun isReady(): Boolean {
        return initialized
    }

    /**
     * This is a getter, not a stored value: each read builds a new BannerAd, which adds its own
     * hidden container to the current activity.
     */
    override val bannerLoader: CountDownLoader get() {
        return BannerAd()
    }

    override val interstitialLoader: CountDownLoader? get() {
        return null
    }

    override val rewardedLoader: CountDownLoader? get() {
        return null
    }

    override val nativeLoader: CountDownLoader? get() {
        return null
    }
}
