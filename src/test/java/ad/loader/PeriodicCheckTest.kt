package ad.loader

import android.content.pm.ProviderInfo
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.InitializationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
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
        startProcessLifecycle()
        SdkFixture.startWithAds(RecordingCallback())
        val banner = SdkFixture.slotOf("banner-1") { it.primary }
        val loader = banner.loader as BannerAdController
        val view = loader.bannerView
        banner.createdAt -= 29 * 60_000L
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertSame(view, loader.bannerView)
        banner.createdAt -= 2 * 60_000L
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

    /** What the app's merged manifest does at process start: androidx.startup brings up ProcessLifecycleOwner. */
    private fun startProcessLifecycle() {
        val app = RuntimeEnvironment.getApplication()
        Shadows.shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            packageName = app.packageName
            name = InitializationProvider::class.java.name
            authority = app.packageName + ".androidx-startup"
            metaData = Bundle().apply { putString(ProcessLifecycleInitializer::class.java.name, "androidx.startup") }
        })
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }
}
