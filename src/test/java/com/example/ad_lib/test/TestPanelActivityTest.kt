/*
 * Tests TestPanelActivity as a whole. showTestPanel opens it with three tabs that show CONFIG_JSON
 * values, the current bans and the products. While open, the panel is AppContext's loading
 * activity. Closing it drops the requested native ad and clears that reference.
 */
package com.example.ad_lib.test

import ad.loader.AppContext
import ad.loader.NativeAdManager
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.AdBanType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.RecordingCallback
import testsupport.SdkFixture

@RunWith(RobolectricTestRunner::class)
class TestPanelActivityTest {

    @Test
    fun showTestPanelOpensThreeTabsShowingConfigBansAndProducts() {
        SdkFixture.attach()
        // The ban is set before the panel opens, so the ban tab must show it from the start.
        WCommercialSDK.setRemoveAd(AdBanType.BANNER, true)
        val panel = PanelFixture.open(SdkFixture.register(RecordingCallback())).get()
        assertEquals(3, panel.tabLayout.tabCount)
        // The open panel itself must be the activity held in loadingActivityRef.
        assertSame(panel, AppContext.loadingActivityRef.get())

        val one = PanelFixture.page<FragmentOne>(panel, 0).requireView()
        // The expected values come from CONFIG_JSON: app_id, ajConfig token, adjust_event_key,
        // isAppKey, the only fool entry and the only banner id.
        assertEquals("game-id", one.findViewById<TextView>(R.id.tv_platform_id).text.toString())
        assertEquals("aj-token", one.findViewById<TextView>(R.id.tv_adjust_app_token).text.toString())
        assertEquals("ev", one.findViewById<TextView>(R.id.tv_adjust_iap_token).text.toString())
        assertEquals("app-key", one.findViewById<TextView>(R.id.tv_is_app_id).text.toString())
        assertEquals("00:11", one.findViewById<TextView>(R.id.tv_sdk_sign).text.toString())
        assertEquals("banner-1", one.findViewById<TextView>(R.id.tv_ad_banner_pos).text.toString())
        assertEquals(panel.packageName, one.findViewById<TextView>(R.id.tv_package).text.toString())
        // The version is compared with what the SDK reports for the panel, not with a fixed
        // string.
        assertEquals(WCommercialSDK.getSDKVersionName(panel), one.findViewById<TextView>(R.id.tv_sdk_version).text.toString())

        val two = PanelFixture.page<FragmentTwo>(panel, 1).requireView()
        assertTrue(two.findViewById<CheckBox>(R.id.cb_remove_banner).isChecked)
        assertFalse(two.findViewById<CheckBox>(R.id.cb_remove_reward).isChecked)

        val three = PanelFixture.page<FragmentThree>(panel, 2).requireView()
        // This test neither runs startWithAds nor stocks BillingClient.products, and the
        // consumable spinner must be empty.
        assertEquals(0, three.findViewById<Spinner>(R.id.sp_consume_product).count)
    }

    @Test
    fun closingThePanelDropsTheNativeAdAndClearsLoadingActivityRef() {
        // startWithAds runs the whole start, through initAds, before the panel opens, so a native
        // ad can be requested.
        val controller = PanelFixture.open(SdkFixture.startWithAds(RecordingCallback()))
        WCommercialSDK.showNative(0, 0, 0)
        SdkFixture.idle()
        assertTrue(NativeAdManager.nativeRequested)
        // Pause, stop and destroy must reset nativeRequested and clear the loading-activity
        // reference.
        controller.pause().stop().destroy()
        assertFalse(NativeAdManager.nativeRequested)
        assertNull(AppContext.loadingActivityRef.get())
    }
}
