/*
 * Covers attribution and lifecycle teardown. With no attribution arriving, the 16 s timer reports
 * onAdjustCallBack(false). After that, the four attribution getters return the values from
 * onAdjustAttributionChanged until a string is saved under the "" preference key, which then wins
 * for all four. onDestroy closes the billing client, drops the network callback and stops the
 * timer, so no Adjust callback follows.
 */
package com.example.ad_lib.sdk

import ad.loader.AppContext
import android.content.Context
import android.net.ConnectivityManager
import billing.PurchaseTracker
import com.adjust.sdk.AdjustAttribution
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.RecordingCallback
import testsupport.SdkFixture
import java.util.concurrent.TimeUnit

/** Jobs 9 (attribution) and 10 (lifecycle). */
@RunWith(RobolectricTestRunner::class)
class AttributionLifecycleTest {

    /**
     * The attach flag and the network monitor are static. Resetting both lets this test's attach
     * register again on its own application.
     */
    @Before
    fun detach() { // each test attaches to its own application
        ad.loader.AppContext.appAttached = false
        app.network.NetworkMonitor.unregister()
    }

    /**
     * The order is creative, campaign, network, adgroup, matching the expected lists.
     */
    private fun values() = listOf(WCommercialSDK.creative, WCommercialSDK.campaign, WCommercialSDK.network, WCommercialSDK.adgroup)

    @Test
    fun attributionTimesOutThenSavedValuesWinOverAdjusts() {
        AppContext.appAttached = false
        AppContext.adjustAttribution = null
        val app = SdkFixture.attach()
        val cb = RecordingCallback()
        SdkFixture.register(cb)
        // 16 s lets the attribution timer run out, and it reports false exactly once.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS)
        assertEquals(listOf("onAdjustCallBack:false"), cb.calls.filter { it.startsWith("onAdjust") })

        val prefs = app.getSharedPreferences("wsdk_prefs", Context.MODE_PRIVATE)
        // Clearing the prefs leaves no saved value, so the getters fall back to the attribution
        // handed in next.
        prefs.edit().clear().commit()
        // no attribution server: the config's listener is handed the attribution an answer would bring
        AppContext.onAdjustAttributionChanged(AdjustAttribution().apply { creative = "cr"; campaign = "ca"; network = "ne"; adgroup = "ad" })
        assertEquals(listOf("cr", "ca", "ne", "ad"), values())
        prefs.edit().putString("", "saved").commit() // the four keys are hidden: "" at run time
        assertEquals(listOf("saved", "saved", "saved", "saved"), values())
    }

    @Test
    fun destroyStopsTimerBillingAndNetworkWatch() {
        AppContext.launchIntent = null
        val app = SdkFixture.attach()
        SdkFixture.answer { WCommercialSDK.getOnlineConfig() != null }
        val cb = RecordingCallback()
        val activity = SdkFixture.register(cb) // with the config stored, register runs the chain to initAds
        // Resume and pause run before destroy, so teardown happens after a full foreground cycle.
        WCommercialSDK.onResume(activity)
        WCommercialSDK.onPause(activity)
        val client = PurchaseTracker.billingManager.billingClient!!
        assertTrue(client.isReady)
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The network monitor registers exactly one callback.
        assertEquals(1, connectivity.networkCallbacks.size)

        WCommercialSDK.onDestroy()
        assertFalse(client.isReady)
        assertEquals(0, connectivity.networkCallbacks.size)
        // With the timer stopped by onDestroy, 16 s pass without any Adjust callback.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS)
        assertTrue(cb.calls.none { it.startsWith("onAdjust") })
    }
}
