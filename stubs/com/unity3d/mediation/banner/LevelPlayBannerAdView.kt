// Stand-in for com.unity3d.mediation.banner.LevelPlayBannerAdView: a real (empty) View of the banner's size; loadAd
// calls onAdLoaded back on the main thread, and once the loaded banner is in a window it counts an impression
// (impression-data listeners, then onAdDisplayed); a tap reports onAdClicked.
package com.unity3d.mediation.banner

import android.content.Context
import android.widget.FrameLayout
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize

class LevelPlayBannerAdView(context: Context, private val adUnitId: String, config: Config) : FrameLayout(context) {
    class Config private constructor(val adSize: LevelPlayAdSize) {
        class Builder {
            private var adSize = LevelPlayAdSize.BANNER

            fun setAdSize(adSize: LevelPlayAdSize): Builder = apply { this.adSize = adSize }

            fun build() = Config(adSize)
        }
    }

    var bannerListener: LevelPlayBannerAdViewListener? = null

    private var adInfo: LevelPlayAdInfo? = null
    private var displayed = false

    init {
        minimumHeight = (config.adSize.height * resources.displayMetrics.density).toInt()
        setOnClickListener { adInfo?.let { bannerListener?.onAdClicked(it) } }
    }

    fun loadAd() {
        LevelPlay.onMain {
            val info = LevelPlay.newAdInfo()
            adInfo = info
            displayed = false
            bannerListener?.onAdLoaded(info)
            if (isAttachedToWindow) display()
        }
    }

    fun destroy() {
        bannerListener = null
        adInfo = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        display()
    }

    private fun display() {
        val info = adInfo ?: return
        if (displayed) return
        displayed = true
        LevelPlay.onMain {
            if (adInfo === info) {
                LevelPlay.reportImpression(info.auctionId, adUnitId, "banner")
                bannerListener?.onAdDisplayed(info)
            }
        }
    }
}
