package ad.loader

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import talnetix.BannerAdController
import testsupport.RecordingCallback
import testsupport.SdkFixture
import java.util.concurrent.TimeUnit

/**
 * PeriodicCheckTask, started by AdPreloader: every 30 s, while AppForegroundObserver sees the app in front, a ready
 * slot older than 30 min is reloaded. Alone in its class: the loop lives on the main looper, which each test of a
 * class starts afresh.
 */
@RunWith(RobolectricTestRunner::class)
class PeriodicCheckTest {
    @Test
    fun periodicCheckReloadsOnlyStaleReadySlotsInTheForeground() {
        SdkFixture.startProcessLifecycle()
        SdkFixture.startWithAds(RecordingCallback())
        val banner = SdkFixture.slotOf("banner-1") { it.bannerLoader }
        val loader = banner.loader as BannerAdController
        val view = loader.bannerView
        banner.loadedAt -= 29 * 60_000L
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertSame(view, loader.bannerView)
        banner.loadedAt -= 2 * 60_000L
        SdkFixture.controller!!.pause().stop()
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertTrue(AppForegroundObserver.isPaused)
        assertSame(view, loader.bannerView)
        SdkFixture.controller!!.start().resume()
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertFalse(AppForegroundObserver.isPaused)
        assertNotSame(view, loader.bannerView)
        assertTrue(loader.isLoaded)
    }
}
