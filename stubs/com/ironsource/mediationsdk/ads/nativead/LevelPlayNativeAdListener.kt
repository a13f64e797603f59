// Stand-in for com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener: the native ad's callbacks.
package com.ironsource.mediationsdk.ads.nativead

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError

interface LevelPlayNativeAdListener {
    fun onAdLoaded(nativeAd: LevelPlayNativeAd?, adInfo: AdInfo?)

    fun onAdLoadFailed(nativeAd: LevelPlayNativeAd?, error: IronSourceError?)

    fun onAdClicked(nativeAd: LevelPlayNativeAd?, adInfo: AdInfo?)

    fun onAdImpression(nativeAd: LevelPlayNativeAd?, adInfo: AdInfo?)
}
