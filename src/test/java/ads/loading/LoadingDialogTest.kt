/*
 * Checks the loading dialog's close icon. Once the SDK is attached and a callback registered,
 * showLoadingOnMain puts up the dialog with its close icon gone. After 8 s of main-looper time the
 * icon becomes visible. A click on it dismisses the dialog and clears AppContext.loadingDialog.
 */
package ads.loading

import ad.loader.AppContext
import android.view.View
import android.widget.ImageView
import com.example.ad_lib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.RecordingCallback
import testsupport.SdkFixture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {
    @Test
    fun closeIconAppearsAfterEightSecondsAndClosesTheDialog() {
        SdkFixture.attach()
        SdkFixture.register(RecordingCallback())
        AppContext.showLoadingOnMain() // what purchase / reward shows call first
        // The dialog is shown through the main looper, so it exists only after the queued work has
        // run.
        SdkFixture.idle()
        val dialog = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(dialog.isShowing)
        val close = dialog.findViewById<ImageView>(R.id.iv_close)
        assertEquals(View.GONE, close.visibility)
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        SdkFixture.idle()
        assertFalse(dialog.isShowing)
        assertNull(AppContext.loadingDialog)
    }
}
