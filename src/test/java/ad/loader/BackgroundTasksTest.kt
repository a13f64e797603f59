package ad.loader

import ad.report.AdRevenueTracker
import ad.report.AdState
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import talnetix.BannerAdController
import testsupport.RecordingCallback
import testsupport.SdkFixture
import java.util.concurrent.TimeUnit

/** What runs on its own once ads are up: the retry after a failed display, the revenue totals. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTasksTest {
    private lateinit var banner: ad.report.AdSlot

    @Before
    fun start() {
        SdkFixture.startWithAds(RecordingCallback())
        app.util.PrefsStore.getInstance().getPreferences().edit().clear().commit()
        banner = SdkFixture.slotOf("banner-1") { it.bannerLoader }
    }

    @Test
    fun failedDisplayReloadsAfterThreeSeconds() {
        val loader = banner.loader as BannerAdController
        loader.bannerView!!.bannerListener!!.onAdDisplayFailed(LevelPlayAdInfo("a", "n", 0.0), LevelPlayAdError("banner-1", 1, "no fill"))
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertFalse(loader.isLoaded)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        SdkFixture.idle()
        assertTrue(loader.isLoaded)
    }

    /** LoadTimeoutTimer: a load that gets no answer (here: no activity to load in) is marked TIMEOUT after 45 s, so a new load may start. */
    @Test
    fun unansweredLoadTimesOutAndAllowsANewLoad() {
        val loader = banner.loader as BannerAdController
        val activity = AppContext.currentActivityRef
        AppContext.currentActivityRef = java.lang.ref.SoftReference(null)
        banner.reset()
        ShadowLooper.idleMainLooper(44, TimeUnit.SECONDS)
        assertEquals(AdState.LOADING, loader.state)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(AdState.TIMEOUT, loader.state)
        AppContext.currentActivityRef = activity
        banner.reset()
        SdkFixture.idle()
        assertEquals(AdState.LOADED, loader.state)
    }

    /** Revenue adds up in the totals; an event goes out once a total reaches its threshold (the smallest is 0.01). */
    @Test
    fun revenueEventWaitsForTheThreshold() {
        fun events() = ShadowLog.getLogs().count { it.tag == "FirebaseAnalytics" }
        val before = events()
        AdRevenueTracker.trackAdRevenue(0.001)
        assertEquals(before, events())
        AdRevenueTracker.trackAdRevenue(0.009)
        assertTrue(events() > before)
    }
}
