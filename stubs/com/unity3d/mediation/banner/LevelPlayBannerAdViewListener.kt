// Stand-in for com.unity3d.mediation.banner.LevelPlayBannerAdViewListener: the banner's callbacks.
package com.unity3d.mediation.banner

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo

interface LevelPlayBannerAdViewListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)

    fun onAdLoadFailed(error: LevelPlayAdError)

    fun onAdDisplayed(adInfo: LevelPlayAdInfo)

    fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError)

    fun onAdClicked(adInfo: LevelPlayAdInfo)

    fun onAdExpanded(adInfo: LevelPlayAdInfo)

    fun onAdCollapsed(adInfo: LevelPlayAdInfo)

    fun onAdLeftApplication(adInfo: LevelPlayAdInfo)
}
