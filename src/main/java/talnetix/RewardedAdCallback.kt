/*
 * Receives LevelPlay rewarded-ad events and copies them into a RewardedAdController: revenue,
 * auction id, load state and whether a reward was earned. It cancels the controller's timer on
 * display, load, failure and close events, and forwards each event to controller.listener when one
 * is set. Load times are measured from controller.loadStartMillis, which onAdDisplayed restarts.
 * The ecpm saved at display is reused by the reward, click and analytics reports. onAdClosed reads
 * the reward flag that onAdRewarded sets, and waits briefly when that flag is still false.
 */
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

class RewardedAdCallback(val controller: RewardedAdController) : LevelPlayRewardedAdListener {

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        controller.apply {
            // Impression revenue wins when present and non-null; otherwise the display callback's
            // own revenue is used.
            ecpm = impressionData?.takeIf { it.revenue != null }?.revenue ?: adInfo.revenue
            rewardEarned = false
            cancelTimer()
        }
        controller.listener?.reportAdShown(adInfo.adNetwork, controller.ecpm)
        // Restarting the clock here means later elapsed-time reports count from this display.
        controller.loadStartMillis = System.currentTimeMillis()
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        controller.cancelTimer()
        // The state is already FAILED when the listener is called; the elapsed milliseconds since
        // loadStartMillis are turned into seconds by CountDownLoader.
        controller.state = AdState.FAILED
        controller.listener?.reportAdLoadFailure(
            error.errorCode,
            CountDownLoader.toSeconds(System.currentTimeMillis() - controller.loadStartMillis),
            error.errorMessage
        )
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        controller.auctionId = adInfo.auctionId
        controller.cancelTimer()
        controller.state = AdState.LOADED
        var rev = adInfo.revenue
        // Only an exact 0.0 from the matching network is raised, so 0.0 becomes 0.1 while 0.05
        // stays 0.05.
        if (StringDecoder.decrypt("", "") == adInfo.adNetwork && 0.0 == rev) rev = 0.1
        controller.revenue = rev
        controller.listener?.reportAdLoaded(
            adInfo.adNetwork,
            CountDownLoader.toSeconds(System.currentTimeMillis() - controller.loadStartMillis)
        )
    }

    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
        // The flag is set before the listener check, so onAdClosed sees the reward even when no
        // listener is attached.
        controller.rewardEarned = true
        controller.listener?.let { reporter ->
            val network = adInfo.adNetwork
            val revenue = controller.ecpm
            
            // 广告收益日志
            val logPrefix = LogAppender.appendEncoded(
                "", "",
                StringBuilder().append(reporter.slot.describe()),
                network
            )
            // The log line is the slot and network prefix, a decoded separator, and then the
            // display-time ecpm.
            val logMessage = "$logPrefix${StringDecoder.decrypt("", "")}$revenue"
            AppLog.logDebug(AppLog.defaultTag, logMessage)
            
            // 获取广告信息
            val adType = reporter.slot.config.type
            val adPosition = reporter.slot.config.adPosition
            
            // Scales the display-time ecpm by 1000; for example, 0.002 becomes 2.0.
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
                // JSONObject.put rejects NaN or infinite doubles with JSONException, so a
                // non-finite kprValue drops this event and only prints the trace.
                try {
                    val properties = JSONObject().apply {
                        put(StringDecoder.decrypt("", ""), adType)
                        put(StringDecoder.decrypt("", ""), adPosition)
                        put(StringDecoder.decrypt("", ""), network)
                        put(StringDecoder.decrypt("", ""), kprValue)
                    }
                    // When the SDK instance is null, the track call is skipped without error.
                    ThinkingTracker.sdk?.track(StringDecoder.decrypt("", ""), properties)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            
            // 广告类型匹配时额外上报事件
            if (reporter.slot.config.type == StringDecoder.decrypt("", "")) {
                // This check runs even when trackEnabled is false, and then the event is sent only
                // if the SDK instance exists.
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
        controller.listener?.reportAdClicked(adInfo.adNetwork, controller.ecpm)
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        controller.apply {
            // Clearing these stops the next display from reusing this impression's revenue at
            // onAdDisplayed.
            impressionData = null
            auctionId = null
            cancelTimer()
        }
        
        // 已获得奖励时立即回调结果
        if (controller.rewardEarned) {
            controller.listener?.reportAdClosed(true)
        } else {
            // 延迟 300ms 后在主线程回调结果
            Handler(Looper.getMainLooper()).postDelayed({
                // The flag is read when the delayed task runs, so a reward that arrives within 300
                // ms after close is still reported as true.
                controller.listener?.reportAdClosed(controller.rewardEarned)
            }, 300)
        }
    }

    // 不处理广告信息变化
    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) { }

    /**
     * The state is set to FAILED before reporting. The error text joins the ad unit id, error code
     * and message with decoded pieces, and ends with a full-width closing parenthesis.
     */
    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        controller.cancelTimer()
        controller.state = AdState.FAILED
        controller.listener?.reportShowFailed(
            AdErrorCode.create(
                AdErrorCode.CODE_SHOW_FAILED_AD_FAIL,
                "${StringDecoder.decrypt("", "")}${error.adUnitId}${StringDecoder.decrypt("", "")}${error.errorCode}" +
                "${StringDecoder.decrypt("", "")}${error.errorMessage}\uff09"
            )
        )
    }
}
