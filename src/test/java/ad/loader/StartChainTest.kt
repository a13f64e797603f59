package ad.loader

import ad.report.AdState
import com.example.ad_lib.sdk.enums.SdkInitState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testsupport.RecordingCallback
import testsupport.SdkFixture

@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    /** Config answer → BmsConfigCallback → consent → ConsentResultCallback → initAds → LevelPlay init → refreshCache; Adjust timer. */
    @Test
    fun configAnswerReachesInitAdsAndFillsTheSlots() {
        val cb = RecordingCallback()
        SdkFixture.startWithAds(cb)
        assertTrue(cb.calls.contains("onBMSConfigCallBack:true"))
        assertTrue(AppContext.sdkInitialized)
        assertEquals(SdkInitState.SUCCESS, NativeAdManager.initState)
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS) // the first native load is deferred 5 s
        val slots = AdPreloader.cacheMap.values.flatten()
        assertEquals(4, slots.size)
        assertTrue(slots.all { it.loader?.state == AdState.LOADED })
        // the start also ran AdjustCountdownTimer: no attribution (no Adjust server) → onAdjustCallBack(false) after 16 s
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS)
        assertTrue(cb.calls.toString(), cb.calls.contains("onAdjustCallBack:false"))
    }
}
