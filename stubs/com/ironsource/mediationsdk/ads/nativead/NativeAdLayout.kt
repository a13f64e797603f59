// Stand-in for com.ironsource.mediationsdk.ads.nativead.NativeAdLayout: a FrameLayout (usable as a layout XML root)
// that keeps the asset views it is given; registerNativeAdViews makes them report clicks and counts the ad's impression.
package com.ironsource.mediationsdk.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val assetViews = HashMap<String, View?>()

    fun setTitleView(titleView: View?) {
        assetViews["title"] = titleView
    }

    fun setBodyView(bodyView: View?) {
        assetViews["body"] = bodyView
    }

    fun setIconView(iconView: View?) {
        assetViews["icon"] = iconView
    }

    fun setMediaView(mediaView: LevelPlayMediaView?) {
        assetViews["media"] = mediaView
    }

    fun setCallToActionView(callToActionView: View?) {
        assetViews["callToAction"] = callToActionView
    }

    fun registerNativeAdViews(nativeAd: LevelPlayNativeAd) {
        for (view in assetViews.values) view?.setOnClickListener { nativeAd.reportClick() }
        nativeAd.reportImpression()
    }
}
