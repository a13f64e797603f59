package ad.loader

import app.util.PrefsStore
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowLog
import com.unity3d.mediation.impression.LevelPlayImpressionData
import testsupport.RecordingCallback
import testsupport.SdkFixture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NativeJobTest {
    /**
     * showNative → NativeShowHandler → NativeAdController.show (onNativeShow, close button); the refresh loop
     * (TimedTaskLoop) started at its impression shows a new one after the interval; hideNative → onNativeRemoved.
     */
    @Test
    fun nativeShowsReportsRevenueAndHides() {
        val cb = RecordingCallback()
        val activity = SdkFixture.startWithAds(cb)
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS) // the first native load is deferred 5 s
        // every pref key is hidden (""-based): drop what other writes left under them, so the counters read as numbers
        PrefsStore.getInstance().getPreferences().edit().clear().commit()
        cb.calls.clear()
        LevelPlayImpressionData.testRevenue = 0.05
        app.order.RequestHelper.nativeRefreshSeconds = 1 // the refresh interval the config answer gives (its key is hidden)
        WCommercialSDK.showNative(0, 20, 20)
        SdkFixture.idle()
        LevelPlayImpressionData.testRevenue = 0.0
        assertEquals(listOf("onNativeShow"), cb.calls)
        assertNotNull(activity.findViewById<android.view.View>(R.id.iv_ad_close))
        // its impression went through ImpressionLogger → LevelPlayProvider.reportAdRevenue: Adjust ad revenue and Firebase ×2
        val logs = ShadowLog.getLogs().map { it.tag + " " + it.msg }
        assertTrue(logs.any { it.startsWith("Adjust trackAdRevenue") && it.contains("revenue=0.05 ") && it.contains("unit=native") })
        assertEquals(2, logs.count { it == "FirebaseAnalytics logEvent:  {=0.05}" })
        val first = activity.findViewById<android.view.View>(R.id.iv_ad_close)
        SdkFixture.await { activity.findViewById<android.view.View>(R.id.iv_ad_close) !== first }
        assertTrue(activity.findViewById<android.view.View>(R.id.iv_ad_close) !== first)
        WCommercialSDK.hideNative()
        SdkFixture.idle()
        assertEquals(listOf("onNativeShow", "onNativeShow", "onNativeRemoved"), cb.calls)
        assertNull(activity.findViewById<android.view.View>(R.id.iv_ad_close))
    }
}
