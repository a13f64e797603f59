/*
 * Checks two WCommercialSDK entry points through the lines the library logs.
 * onRequestPermissionsResult is checked through ThinkingAnalytics "user_set:" lines, and
 * setLevelWin through Adjust "trackEvent:" and AppEventsLogger lines. The @Before attaches the SDK
 * with a thConfig block filled in. Each test reads ShadowLog only after clearing it, so only the
 * calls made inside the test are counted.
 */
package com.example.ad_lib.sdk

import ad.loader.AppContext
import android.content.Context
import android.content.pm.PackageManager
import app.order.RequestHelper
import com.facebook.FacebookSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testsupport.RecordingCallback
import testsupport.SdkFixture

/** Jobs 2 (permission result → ThinkingData user flag) and 8 (level wins). */
@RunWith(RobolectricTestRunner::class)
class PermissionAndLevelWinTest {

    @Before
    fun start() {
        AppContext.appAttached = false
        // Only the thConfig entry changes: the literal "thConfig":null in CONFIG_JSON becomes an
        // object with app_id and server_url. If CONFIG_JSON's text ever differs from that literal,
        // replace matches nothing and thConfig stays null.
        val json = SdkFixture.CONFIG_JSON.replace("\"thConfig\":null", "\"thConfig\":{\"app_id\":\"td\",\"server_url\":\"http://td.test\"}")
        val app = SdkFixture.attach(com.google.gson.Gson().fromJson(json, com.example.ad_lib.sdk.bean.SDKConfig::class.java))
        // every hidden pref key is "": the device id the start stored under it is not the user flag's stored value
        app.getSharedPreferences("wsdk_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        // Drops the lines written while attaching, so userSets() sees only what the test itself
        // triggers.
        ShadowLog.clear()
    }

    /**
     * Keeps only the message text of ThinkingAnalytics lines that begin with "user_set:", one per
     * user property write.
     */
    private fun userSets() = ShadowLog.getLogsForTag("ThinkingAnalytics").map { it.msg }.filter { it.startsWith("user_set:") }

    @Test
    fun permissionResultSetsTheUserFlag() {
        // Request code 1 must set no user flag. Code 999 sets it once per call: true for
        // PERMISSION_GRANTED and false for PERMISSION_DENIED, in call order.
        WCommercialSDK.onRequestPermissionsResult(1, arrayOf(""), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(0, userSets().size)
        WCommercialSDK.onRequestPermissionsResult(999, arrayOf(""), intArrayOf(PackageManager.PERMISSION_GRANTED))
        WCommercialSDK.onRequestPermissionsResult(999, arrayOf(""), intArrayOf(PackageManager.PERMISSION_DENIED))
        val sets = userSets()
        assertEquals(2, sets.size)
        assertTrue(sets[0], sets[0].startsWith("user_set: {\"\":true}"))
        assertTrue(sets[1], sets[1].startsWith("user_set: {\"\":false}"))
    }

    @Test
    fun levelWinSendsTheConfiguredEventsOnly() {
        // Behind the hidden lines: the online config's keys (parsed by ConfigCallback) and the Facebook app id meta-data
        RequestHelper.adjustLevelTokens = linkedMapOf("5" to "adj-token")
        // Level "5" is the only key in both maps. So setLevelWin(6) must send nothing, and
        // setLevelWin(5) must send one Adjust event with token adj-token and one Facebook event
        // named 5 with valueToSum 2.5.
        RequestHelper.fbLevelWinValues = mapOf("5" to 2.5)
        FacebookSdk.sdkInitialize(AppContext.getApplication(), null)
        SdkFixture.register(RecordingCallback())
        // Clears what registering logged, so the counts below cover only the two setLevelWin
        // calls.
        ShadowLog.clear()

        WCommercialSDK.setLevelWin(6)
        WCommercialSDK.setLevelWin(5)
        val adjust = ShadowLog.getLogsForTag("Adjust").map { it.msg }.filter { it.startsWith("trackEvent:") }
        assertEquals(1, adjust.size)
        assertTrue(adjust[0], adjust[0].startsWith("trackEvent: token=adj-token"))
        val fb = ShadowLog.getLogsForTag("AppEventsLogger").map { it.msg }
        assertEquals(listOf("logEvent: 5 valueToSum=2.5 {}"), fb)
    }
}
