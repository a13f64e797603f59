/*
 * Covers requestReview and the vibrate calls. requestReview shows a loading dialog and dismisses
 * it once the Play review flow has been requested and launched. The vibrate calls do nothing while
 * the SDK is not attached; once it is, they drive the default vibrator of VibratorManager.
 */
package com.example.ad_lib.sdk

import ad.loader.AppContext
import android.content.Context
import android.os.VibratorManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import testsupport.RecordingCallback
import testsupport.SdkFixture

/** Jobs 3 (review) and 4 (vibration). */
@RunWith(RobolectricTestRunner::class)
class ReviewVibrationTest {

    @Test
    fun reviewRunsTheStoreFlowBehindTheLoadingDialog() {
        SdkFixture.attach()
        val activity = SdkFixture.register(RecordingCallback())
        WCommercialSDK.requestReview(activity)
        // Takes the most recent dialog, the loading dialog opened by requestReview; it must be
        // showing before the looper runs and gone after.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        SdkFixture.idle()
        assertFalse(dialog.isShowing)
        // The PlayReview log must hold exactly these two steps, in this order, and the launch must
        // name the registered activity's class.
        assertEquals(listOf("requestReviewFlow", "launchReviewFlow: " + activity.javaClass.name),
            ShadowLog.getLogsForTag("PlayReview").map { it.msg })
    }

    @Test
    fun vibrationWaitsForTheSdkThenDrivesTheVibrator() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        val vibrator = shadowOf(manager.defaultVibrator)
        // With appAttached false, the first vibrate must leave the vibrator still.
        AppContext.appAttached = false
        WCommercialSDK.vibrate(40L)
        assertFalse(vibrator.isVibrating)

        SdkFixture.attach()
        // Registers the manager on the application's base context, so the vibrate calls below
        // reach it.
        SdkFixture.hiddenService(app, manager)
        WCommercialSDK.vibrate(40L)
        assertTrue(vibrator.isVibrating)
        assertEquals(40L, vibrator.milliseconds)
        // The pattern is wait 0, on 10, off 20 with repeat index 1, so the shadow records a repeat
        // of 1.
        WCommercialSDK.vibrate(longArrayOf(0, 10, 20), 1)
        assertEquals(1, vibrator.repeat)
        WCommercialSDK.vibrateCancel()
        assertFalse(vibrator.isVibrating)
    }
}
