/*
 * Checks the log buffer and device info. Lines logged while logging is on but before a listener is
 * set are kept in AppLog.pendingLogs. Setting a listener flushes them and empties the buffer, and
 * later lines go straight to the listener and Logcat. gaId stays "" until attach, then equals the
 * id stored in wsdk_prefs. isShortDevice is true on the default screen and false on a 360x800 dp
 * one.
 */
package com.example.ad_lib.sdk

import ad.loader.AppContext
import android.content.Context
import app.util.AppLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import testsupport.SdkFixture

/** Jobs 5 (logs) and 6 (device info). */
@RunWith(RobolectricTestRunner::class)
class LogsAndDeviceInfoTest {

    @Test
    fun logListenerGetsTheBufferedLinesThenTheLaterOnes() {
        val seen = mutableListOf<String>()
        // With logging on and no listener yet, logDebug keeps each line in pendingLogs.
        WCommercialSDK.setOpenLog(true)
        AppLog.logDebug("T", "early")
        assertEquals(Pair("T", "early"), AppLog.pendingLogs.last())
        WCommercialSDK.setWLogListener(object : WLogListener {
            override fun logD(tag: String, msg: String) { seen.add("D $tag $msg") }
            override fun logE(tag: String, msg: String) { seen.add("E $tag $msg") }
        })
        // the error prefix that picks logE is hidden (""), so every buffered line matches it
        assertTrue(seen.contains("E T early"))
        // The flush empties the buffer, so no line is delivered twice.
        assertTrue(AppLog.pendingLogs.isEmpty())
        AppLog.logDebug("T", "later")
        // Later lines go straight to logD, which picks them as debug lines.
        assertEquals("D T later", seen.last())
        assertTrue(ShadowLog.getLogsForTag("T").any { it.msg == "later" })
        WCommercialSDK.setOpenLog(false)
        // Logging and the listener are static, so both are reset for the other tests.
        AppContext.logListener = null
    }

    @Test
    fun deviceInfoComesFromTheStoreAndTheScreen() {
        AppContext.appAttached = false
        // Before attach no id has been fetched, so gaId is still empty.
        assertEquals("", WCommercialSDK.gaId)
        val app = SdkFixture.attach()
        // no Play services: AdIdFetcher falls back to the computed device id and stores it
        assertTrue(ShadowLog.getLogsForTag("AdvertisingIdClient").isNotEmpty())
        val stored = app.getSharedPreferences("wsdk_prefs", Context.MODE_PRIVATE).getString("", null)
        assertFalse(stored.isNullOrEmpty())
        assertEquals(stored, WCommercialSDK.gaId)
        assertEquals("2.0.0", WCommercialSDK.getSDKVersionName(app))
        val activity = Robolectric.buildActivity(SdkFixture.GameActivity::class.java).setup().get()
        // Robolectric's default screen counts as short here.
        assertTrue(WCommercialSDK.isShortDevice(activity))
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun tallScreenIsNotShort() {
        val activity = Robolectric.buildActivity(SdkFixture.GameActivity::class.java).setup().get()
        assertFalse(WCommercialSDK.isShortDevice(activity))
    }
}
