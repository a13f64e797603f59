package talnetix

import ad.loader.AdPreloader
import ad.loader.NativeAdManager
import app.util.AppLog
import app.util.ThinkingTracker
import android.app.Activity
import com.example.ad_lib.sdk.enums.SdkInitState
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import strings.StringDecryptor

class SdkInitListener(val activity: Activity, val adUnitId: String) : LevelPlayInitListener {

    override fun onInitFailed(error: LevelPlayInitError) {
        NativeAdManager.loadedAds = SdkInitState.FAIL
        NativeAdManager.placementId = StringDecryptor.decrypt("", "") + error.errorCode + StringDecryptor.decrypt("", "") + error.errorMessage
        ThinkingTracker.trackAlternateIntEvent(error.errorCode, StringDecryptor.decrypt("", ""), error.errorMessage, false)
        // Retry initialization a limited number of times before giving up
        if (++LevelPlayProvider.counter < 5) {
            AppLog.logDebug(AppLog.defaultTag, StringDecryptor.decrypt("", "") + LevelPlayProvider.counter + StringDecryptor.decrypt("", "") + error.errorMessage)
            LevelPlayProvider.instance.loadAd(activity, adUnitId)
        } else {
            AppLog.logDebug(AppLog.defaultTag, StringDecryptor.decrypt("", ""))
            LevelPlayProvider.counter = 0
        }
    }

    override fun onInitSuccess(config: LevelPlayConfiguration) {
        NativeAdManager.loadedAds = SdkInitState.SUCCESS
        NativeAdManager.placementId = ""
        LevelPlayProvider.initialized = true
        AppLog.logDebug(AppLog.defaultTag, StringDecryptor.decrypt("", ""))
        AdPreloader.refreshCache()
        ThinkingTracker.trackAlternateIntEvent(0, StringDecryptor.decrypt("", ""), "", true)
    }
}
