/*
 * Checks how AdPreloader.loadAds picks among the four native slots that the fixture fills under
 * the "" key. Each test starts the SDK with ads, runs the main looper past the deferred first
 * load, then changes the slots' revenue or clears their native ads before asking for a slot. The
 * picker lambda records whatever it is handed and returns true. A null entry in chosen marks the
 * case where the wait ran out.
 */
package ad.loader

import ad.report.AdSlot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import talnetix.NativeAdController
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testsupport.RecordingCallback
import testsupport.SdkFixture
import java.util.concurrent.TimeUnit

/** AdPreloader.loadAds: the ready slot with the highest revenue is chosen; with none ready, the 3 s wait ends with none. */
@RunWith(RobolectricTestRunner::class)
class SlotChoiceTest {
    private lateinit var slots: List<AdSlot>
    private val chosen = mutableListOf<AdSlot?>()

    @Before
    fun start() {
        SdkFixture.startWithAds(RecordingCallback())
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS) // the first native load is deferred 5 s
        slots = AdPreloader.cacheMap.getValue("")
    }

    @Test
    fun highestRevenueReadySlotIsChosen() {
        // Revenues by index are 0.2, 0.9, 0.5 and 0.1. With slot 1 cleared, 0.5 at index 2 is the
        // highest among the ready slots.
        slots.forEachIndexed { i, s -> s.loader!!.revenue = listOf(0.2, 0.9, 0.5, 0.1)[i] }
        (slots[1].loader as NativeAdController).nativeAd = null // the best one is not ready
        AdPreloader.loadAds("", { chosen.add(it); true }, true)
        assertEquals(1, chosen.size)
        assertSame(slots[2], chosen[0])
    }

    @Test
    fun noReadySlotEndsWithNoneAfterThreeSeconds() {
        slots.forEach { (it.loader as NativeAdController).nativeAd = null }
        AdPreloader.loadAds("", { chosen.add(it); true }, true)
        // At 2 s the 3 s wait is still open, so nothing has been handed on yet. The next 2 s pass
        // the 3 s mark, and the lambda gets null.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(0, chosen.size)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(1, chosen.size)
        assertNull(chosen[0])
    }
}
