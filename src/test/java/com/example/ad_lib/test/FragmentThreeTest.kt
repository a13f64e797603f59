/*
 * Tests the panel's third tab, FragmentThree, the billing page. Its spinners split the fetched
 * products into consumable and non-consumable lists. Buying from a spinner ends in onPurchaseFail
 * on the unpaid Robolectric store. The log box mirrors AppContext.debugMode, and the vibrate,
 * cancel and review buttons reach the vibrator and the Play review log. The @Before stocks
 * BillingClient.products and the @After empties it. Each test builds the tab through startWithAds
 * and opens the panel only once PurchaseTracker holds products.
 */
package com.example.ad_lib.test

import ad.loader.AppContext
import android.content.Context
import android.os.VibratorManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.R
import billing.PurchaseTracker
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import testsupport.RecordingCallback
import testsupport.SdkFixture

@RunWith(RobolectricTestRunner::class)
class FragmentThreeTest {
    /**
     * JUnit creates a fresh instance for each test, so every test gets its own RecordingCallback
     * to await purchase results on.
     */
    private val callback = RecordingCallback()

    private fun billingTab(): View {
        val game = SdkFixture.startWithAds(callback)
        // Waits up to await's default 5000 ms; if no products arrive in that time, the panel still
        // opens.
        SdkFixture.await { PurchaseTracker.productInfos.isNotEmpty() }
        val panel = PanelFixture.open(game).get()
        return PanelFixture.page<FragmentThree>(panel, 2).requireView()
    }

    // Tests of one class share the SDK's state, so whichever runs first fetches these products for all.
    @Before
    fun stockStore() {
        // Prices are in micros, so 990000 is 0.99 USD, matching the dollar_price of coins in
        // CONFIG_JSON. no_ads and vip likewise match 2.99 and 4.99.
        for ((id, micros) in listOf("coins" to 990000L, "no_ads" to 2990000L, "vip" to 4990000L))
            BillingClient.products.add(ProductDetails(id, "", ProductDetails.OneTimePurchaseOfferDetails(micros, "USD")))
    }

    @After
    fun emptyStore() = BillingClient.products.clear()

    @Test
    fun buyingThePickedProductEndsInPurchaseFailWithTheUnpaidStore() {
        val view = billingTab()
        val consume = view.findViewById<Spinner>(R.id.sp_consume_product)
        val nonConsume = view.findViewById<Spinner>(R.id.sp_non_consume_product)
        // Only coins belongs in the consumable spinner. no_ads and vip may appear in either order,
        // so they are compared as a set, and vip is selected by its index.
        assertEquals(listOf("coins"), (0 until consume.count).map { consume.getItemAtPosition(it) })
        val other = (0 until nonConsume.count).map { nonConsume.getItemAtPosition(it) }
        assertEquals(setOf("no_ads", "vip"), other.toSet())
        nonConsume.setSelection(other.indexOf("vip"))
        SdkFixture.idle()
        Thread.sleep(850) // purchase() ignores a second call within 800 ms of the last show
        view.findViewById<TextView>(R.id.tv_non_consume_purchase).performClick()
        // await gives up after 5000 ms without failing, so the next assertion prints all recorded
        // calls in its message.
        SdkFixture.await { callback.calls.any { it.startsWith("onPurchaseFail") } }
        assertTrue(callback.calls.toString(), callback.calls.any { it.startsWith("onPurchaseFail:vip:") })
    }

    @Test
    fun logBoxSwitchesDebugLogging() {
        val box = billingTab().findViewById<CheckBox>(R.id.cb_log)
        // The box starts at the current debugMode. A click toggles it and writes the new state
        // back.
        assertEquals(AppContext.debugMode, box.isChecked)
        box.performClick()
        assertEquals(box.isChecked, AppContext.debugMode)
    }

    @Test
    fun vibrateAndReviewButtons() {
        val view = billingTab()
        // An empty field asks for the milliseconds; a filled one is split by a hidden pattern (where it stops here).
        view.findViewById<View>(R.id.bt_vibrate_short).performClick()
        // With the field empty, the click only shows one toast asking for the milliseconds.
        assertEquals(1, ShadowToast.shownToastCount())

        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        SdkFixture.hiddenService(app, manager)
        // a field that holds no "wait, length" pair of numbers vibrates nothing
        view.findViewById<EditText>(R.id.et_vibrate).setText("abc")
        // With "abc" here and "5" below, neither click may leave the vibrator running.
        view.findViewById<View>(R.id.bt_vibrate_short).performClick()
        view.findViewById<EditText>(R.id.et_vibrate).setText("5")
        view.findViewById<View>(R.id.bt_vibrate_long).performClick()
        assertFalse(shadowOf(manager.defaultVibrator).isVibrating)
        view.findViewById<View>(R.id.bt_cancel_vibrate).performClick()
        // Cancel reaches the vibrator even though nothing was vibrating.
        assertTrue(shadowOf(manager.defaultVibrator).isCancelled)

        view.findViewById<View>(R.id.bt_review).performClick()
        SdkFixture.idle()
        // The review flow is launched with the panel activity, not the game activity that
        // registered the callback.
        assertTrue(ShadowLog.getLogsForTag("PlayReview").any { it.msg == "launchReviewFlow: " + TestPanelActivity::class.java.name })
    }
}
