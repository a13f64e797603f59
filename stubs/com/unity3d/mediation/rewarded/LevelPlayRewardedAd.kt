// Stand-in for com.unity3d.mediation.rewarded.LevelPlayRewardedAd: loadAd calls onAdLoaded back on the main thread;
// showAd on a loaded ad counts the impression (impression-data listeners), then calls onAdDisplayed, onAdRewarded and
// onAdClosed; the ad is used up by the show. Showing an ad that isn't loaded does nothing. A test or try may set
// testUserSkips: the user then closes the ad before its reward.
package com.unity3d.mediation.rewarded

import android.app.Activity
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdInfo

class LevelPlayRewardedAd(private val adUnitId: String) {
    private var listener: LevelPlayRewardedAdListener? = null
    private var adInfo: LevelPlayAdInfo? = null

    fun setListener(listener: LevelPlayRewardedAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        LevelPlay.onMain {
            val info = LevelPlay.newAdInfo()
            adInfo = info
            listener?.onAdLoaded(info)
        }
    }

    fun isAdReady(): Boolean = adInfo != null

    fun showAd(activity: Activity) {
        val info = adInfo ?: return
        adInfo = null
        LevelPlay.onMain {
            LevelPlay.reportImpression(info.auctionId, adUnitId, "rewarded")
            listener?.onAdDisplayed(info)
        }
        if (!testUserSkips) LevelPlay.onMain { listener?.onAdRewarded(LevelPlayReward(), info) }
        LevelPlay.onMain { listener?.onAdClosed(info) }
    }

    companion object {
        @JvmStatic
        var testUserSkips = false
    }
}
