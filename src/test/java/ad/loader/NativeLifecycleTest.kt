/*
 * Checks that a shown native ad's refresh timer follows the process lifecycle. The timer runs
 * while the activity is resumed, is cancelled after the activity pauses and stops, and is active
 * again after it restarts.
 */
package ad.loader

import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import talnetix.NativeAdController
import testsupport.RecordingCallback
import testsupport.SdkFixture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NativeLifecycleTest {
    /** LifecycleRegistration: a shown native's refresh loop stops while the app is in the background, and resumes with it. */
    @Test
    fun refreshLoopFollowsTheAppLifecycle() {
        // Started before the SDK, so the process lifecycle already exists when
        // LifecycleRegistration adds its observer.
        SdkFixture.startProcessLifecycle()
        val cb = RecordingCallback()
        SdkFixture.startWithAds(cb)
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS) // the first native load is deferred 5 s
        // Clears leftover values under the shared pref keys so the counters read as numbers, as
        // the other native test does.
        app.util.PrefsStore.getInstance().getPreferences().edit().clear().commit()
        WCommercialSDK.showNative(0, 20, 20)
        SdkFixture.idle()
        assertEquals("onNativeShow", cb.calls.last())
        // Picks the single native controller in the cache that has shownAd set.
        val shown = AdPreloader.cacheMap.getValue("").map { it.loader as NativeAdController }.single { it.shownAd != null }
        assertTrue(shown.refreshTimer!!.job!!.isActive)
        SdkFixture.controller!!.pause().stop()
        // ProcessLifecycleOwner dispatches its stop event only after a short delay, so a second of
        // looper time passes before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(shown.refreshTimer!!.job!!.isActive)
        SdkFixture.controller!!.start().resume()
        SdkFixture.idle()
        assertTrue(shown.refreshTimer!!.job!!.isActive)
    }
}
