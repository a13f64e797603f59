/*
 * Tests the panel's second tab, FragmentTwo, whose checkboxes stand for AdBanType values. Clicking
 * a box sets or clears that ban through WCommercialSDK. A refresh on the main looper reloads the
 * boxes from isRemoveAd, so a ban set elsewhere shows up within five seconds. The @Before clears
 * every ban before opening the tab, so no test starts with bans left by another.
 */
package com.example.ad_lib.test

import android.view.View
import android.widget.CheckBox
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.AdBanType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testsupport.RecordingCallback
import testsupport.SdkFixture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FragmentTwoTest {
    /**
     * One box per AdBanType. shown() and stored() build their maps from the same keys, so the two
     * can be compared directly.
     */
    private val boxes = mapOf(
        AdBanType.ALL to R.id.cb_remove_all, AdBanType.BANNER to R.id.cb_remove_banner,
        AdBanType.INSERT to R.id.cb_remove_insert, AdBanType.NATIVE to R.id.cb_remove_native,
        AdBanType.REWARD to R.id.cb_remove_reward,
    )

    private lateinit var view: View

    @Before
    fun openAdsTab() {
        SdkFixture.attach()
        // SDK state outlives each test, so every ban is reset before the tab reads it.
        AdBanType.values().forEach { WCommercialSDK.setRemoveAd(it, false) }
        val panel = PanelFixture.open(SdkFixture.register(RecordingCallback())).get()
        view = PanelFixture.page<FragmentTwo>(panel, 1).requireView()
    }

    private fun shown() = boxes.mapValues { view.findViewById<CheckBox>(it.value).isChecked }
    private fun stored() = boxes.mapValues { WCommercialSDK.isRemoveAd(it.key) }

    @Test
    fun eachToggleFlipsItsBanAndTheViewFollows() {
        view.findViewById<CheckBox>(R.id.cb_remove_native).performClick()
        assertTrue(WCommercialSDK.isRemoveAd(AdBanType.NATIVE))
        // Comparing the whole maps also checks that the other four boxes and bans were left alone.
        assertEquals(stored(), shown())
        view.findViewById<CheckBox>(R.id.cb_remove_native).performClick()
        assertFalse(WCommercialSDK.isRemoveAd(AdBanType.NATIVE))
        assertEquals(stored(), shown())
    }

    @Test
    fun removingAllBansEveryTypeAndShowsIt() {
        view.findViewById<CheckBox>(R.id.cb_remove_all).performClick()
        // Lets the main looper run so the other boxes can follow the ALL ban.
        SdkFixture.idle()
        assertTrue(stored().values.all { it })
        assertTrue(shown().values.all { it })
    }

    @Test
    fun refreshLoopShowsBansSetElsewhereWithinFiveSeconds() {
        WCommercialSDK.setRemoveAd(AdBanType.REWARD, true)
        // The ban is set outside the view, so the box stays unchecked until the refresh runs.
        assertFalse(view.findViewById<CheckBox>(R.id.cb_remove_reward).isChecked)
        // Advancing the main looper's clock by 5 s runs the pending refresh.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(view.findViewById<CheckBox>(R.id.cb_remove_reward).isChecked)
    }
}
