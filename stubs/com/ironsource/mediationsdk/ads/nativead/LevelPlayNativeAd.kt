// Stand-in for com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd: loadAd fills in the ad's title and calls
// onAdLoaded back on the main thread; once its views are registered (NativeAdLayout) it counts the impression
// (impression-data listeners, then onAdImpression); destroyAd stops all callbacks.
package com.ironsource.mediationsdk.ads.nativead

import android.app.Activity
import android.graphics.drawable.Drawable
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.STAND_IN_NETWORK
import com.unity3d.mediation.impression.LevelPlayImpressionData
import java.util.UUID

class LevelPlayNativeAd private constructor(
    private val placementName: String?,
    private var listener: LevelPlayNativeAdListener?
) {
    class Builder {
        private var placementName: String? = null
        private var listener: LevelPlayNativeAdListener? = null

        fun withActivity(activity: Activity): Builder = this

        fun withPlacementName(placementName: String): Builder = apply { this.placementName = placementName }

        fun withListener(listener: LevelPlayNativeAdListener): Builder = apply { this.listener = listener }

        fun build() = LevelPlayNativeAd(placementName, listener)
    }

    class Image(val drawable: Drawable?)

    var title: String? = null
        private set
    /**
     * Only the title gets a value, and it is a fixed one. Body, advertiser, call to action and
     * icon stay null, whereas the library fills them from the served ad.
     */
    val body: String? = null
    val advertiser: String? = null
    val callToAction: String? = null
    val icon: Image? = null

    private var adInfo: AdInfo? = null

    fun loadAd() {
        LevelPlay.onMain {
            val info = AdInfo(UUID.randomUUID().toString(), "native", STAND_IN_NETWORK, STAND_IN_NETWORK, LevelPlayImpressionData.testRevenue)
            adInfo = info
            title = "Stand-in native ad"
            listener?.onAdLoaded(this, info)
        }
    }

    fun destroyAd() {
        listener = null
        adInfo = null
    }

    internal fun reportImpression() {
        LevelPlay.onMain {
            val info = adInfo ?: return@onMain
            LevelPlay.reportImpression(info.auctionId, placementName, "native")
            listener?.onAdImpression(this, info)
        }
    }

    internal fun reportClick() {
        adInfo?.let { listener?.onAdClicked(this, it) }
    }
}
