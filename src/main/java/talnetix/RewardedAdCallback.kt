package talnetix

import strings.StringDecoder


import ad.loader.EventTracker
import ad.loader.Forwarder

import ad.report.AdState
import ad.report.CountDownLoader
import ad.report.LogAppender

import app.util.AppLog
import app.util.ThinkingTracker

import android.os.Handler
import android.os.Looper

import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

import org.json.JSONException
import org.json.JSONObject

class RewardedAdCallback(val adContext: RewardedAdController) : LevelPlayRewardedAdListener {

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        adContext.apply {
            ecpm = impressionData?.takeIf { it.revenue != null }?.revenue ?: adInfo.revenue
            adLoaded = false
            cancelTimer()
        }
        adContext.listener?.reportAdRevenue(adInfo.adNetwork, adContext.ecpm)
        adContext.elapsedMillis = System.currentTimeMillis()
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        adContext.cancelTimer()
        adContext.state = AdState.FAILED
        adContext.listener?.reportAdLoadFailure(
            error.errorCode,
            CountDownLoader.toSeconds(System.currentTimeMillis() - adContext.elapsedMillis),
            error.errorMessage
        )
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        adContext.auctionId = adInfo.auctionId
        adContext.cancelTimer()
        adContext.state = AdState.LOADED
        var rev = adInfo.revenue
        if (StringDecoder.decrypt("", "") == adInfo.adNetwork && 0.0 == rev) rev = 0.1
        adContext.revenue = rev
        adContext.listener?.reportAdFailure(
            adInfo.adNetwork,
            CountDownLoader.toSeconds(System.currentTimeMillis() - adContext.elapsedMillis)
        )
    }

    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
        adContext.adLoaded = true
        adContext.listener?.let { rewardListener ->
            val network = adInfo.adNetwork
            val revenue = adContext.ecpm
            
            // 广告收益日志
            val resultNetwork = LogAppender.appendEncoded(
                "", "",
                StringBuilder().append(rewardListener.adState.describe()),
                network
            )
            val logMessage = "$resultNetwork${StringDecoder.decrypt("", "")}$revenue"
            AppLog.logDebug(AppLog.defaultTag, logMessage)
            
            // 获取广告信息
            val adType = rewardListener.adState.config.type
            val adPosition = rewardListener.adState.config.adPosition
            
            val kprValue = revenue * 1000
            
            /**
             * 上报广告事件
             */
            EventTracker.track(
                adPosition, 
                Forwarder.forward("", "", adType, "", ""), 
                "", 
                "", 
                network
            )
            
            /**
             * 上报广告信息到 Thinking data
             */
            if (ThinkingTracker.trackEnabled) {
                try {
                    val properties = JSONObject().apply {
                        put(StringDecoder.decrypt("", ""), adType)
                        put(StringDecoder.decrypt("", ""), adPosition)
                        put(StringDecoder.decrypt("", ""), network)
                        put(StringDecoder.decrypt("", ""), kprValue)
                    }
                    ThinkingTracker.sdk?.track(StringDecoder.decrypt("", ""), properties)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            
            // 广告类型匹配时额外上报事件
            if (rewardListener.adState.config.type == StringDecoder.decrypt("", "")) {
                try {
                    val properties = JSONObject().apply {
                        put(StringDecoder.decrypt("", ""), kprValue)
                    }
                    ThinkingTracker.sdk?.track(StringDecoder.decrypt("", ""), properties)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        adContext.listener?.reportAdEcpm(adInfo.adNetwork, adContext.ecpm)
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        adContext.apply {
            impressionData = null
            auctionId = null
            cancelTimer()
        }
        
        // 已获得奖励时立即回调结果
        if (adContext.adLoaded) {
            adContext.listener?.onAdResult(true)
        } else {
            // 延迟 300ms 后在主线程回调结果
            Handler(Looper.getMainLooper()).postDelayed({
                adContext.listener?.onAdResult(adContext.adLoaded)
            }, 300)
        }
    }

    // 不处理广告信息变化
    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) { }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        adContext.cancelTimer()
        adContext.state = AdState.FAILED
        adContext.listener?.reportAdError(
            AdErrorCode.create(
                AdErrorCode.CODE_SHOW_FAILED_AD_FAIL,
                "${StringDecoder.decrypt("", "")}${error.adUnitId}${StringDecoder.decrypt("", "")}${error.errorCode}" +
                "${StringDecoder.decrypt("", "")}${error.errorMessage}\uff09"
            )
        )
    }
}
