/*
 * Handles the result of LevelPlay SDK initialization by recording success or failure in
 * NativeAdManager and tracking the outcome as an event. On failure it retries through
 * LevelPlayProvider.loadAd, using a retry counter held in LevelPlayProvider. On success it marks
 * the provider as initialized and refreshes the AdPreloader cache.
 */
package talnetix

import strings.StringDecoder

import ad.loader.AdPreloader
import ad.loader.NativeAdManager
import app.util.AppLog
import app.util.ThinkingTracker
import android.app.Activity
import com.example.ad_lib.sdk.enums.SdkInitState
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener

class SdkInitListener(val activity: Activity, val appId: String) : LevelPlayInitListener {

    override fun onInitFailed(error: LevelPlayInitError) {
        NativeAdManager.initState = SdkInitState.FAIL
        NativeAdManager.initErrorDetail = StringDecoder.decrypt("", "") + error.errorCode + StringDecoder.decrypt("", "") + error.errorMessage
        ThinkingTracker.trackAlternateIntEvent(error.errorCode, StringDecoder.decrypt("", ""), error.errorMessage, false)
        // Retry initialization a limited number of times before giving up
        if (++LevelPlayProvider.initRetryCount < 5) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decrypt("", "") + LevelPlayProvider.initRetryCount + StringDecoder.decrypt("", "") + error.errorMessage)
            LevelPlayProvider.instance.loadAd(activity, appId)
        } else {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decrypt("", ""))
            LevelPlayProvider.initRetryCount = 0
        }
    }

    override fun onInitSuccess(config: LevelPlayConfiguration) {
        NativeAdManager.initState = SdkInitState.SUCCESS
        // Clearing the detail drops any message left over from an earlier failed attempt.
        NativeAdManager.initErrorDetail = ""
        LevelPlayProvider.initialized = true
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decrypt("", ""))
        AdPreloader.refreshCache()
        ThinkingTracker.trackAlternateIntEvent(0, StringDecoder.decrypt("", ""), "", true)
    }
}
