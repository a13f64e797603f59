package testsupport

import ad.loader.AppContext
import android.app.Activity
import billing.PurchaseTracker
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

/**
 * Purchases behind the hidden lines: what a test may put into the billing stand-in's store, and the order
 * server's answers handed to the library's own okhttp3.Callback classes through a real call to a local MockWebServer.
 * Product types are hidden strings in the code ("" at run time), so the store's products carry "".
 */
object Store {
    fun fill(paid: String? = null) {
        BillingClient.products += ProductDetails("coins", "", ProductDetails.OneTimePurchaseOfferDetails(990_000, "USD"))
        BillingClient.products += ProductDetails("no_ads", "", ProductDetails.OneTimePurchaseOfferDetails(2_990_000, "USD"))
        BillingClient.products += ProductDetails("vip", "", null, listOf(ProductDetails.SubscriptionOfferDetails("offer-1",
            ProductDetails.PricingPhases(listOf(ProductDetails.PricingPhase(4_990_000, "USD"))))))
        if (paid != null) BillingClient.purchases += purchase(paid)
    }

    fun purchase(id: String) = Purchase("""{"productId":"$id","purchaseToken":"tok-$id","quantity":1}""", "sig")

    fun clear() {
        BillingClient.products.clear()
        BillingClient.purchases.clear()
    }

    /** The library's start up to the end of the consent chain (AppContext.initAds builds and connects BillingManager). */
    fun start(callback: RecordingCallback): Activity {
        val activity = SdkFixture.startWithAds(callback)
        SdkFixture.await { PurchaseTracker.billingReady && PurchaseTracker.productInfos.size == BillingClient.products.size }
        return activity
    }

    /** Waits for the next callback after the [before] first ones and returns it. */
    fun next(callback: RecordingCallback, before: Int): String {
        SdkFixture.await { callback.calls.size > before }
        return callback.calls.getOrElse(before) { "none" }
    }

    /** Answers one request with [body] (HTTP [status]); [dead] = no server listening (an IO failure). */
    fun answer(body: String = "", status: Int = 200, dead: Boolean = false, callback: (Request) -> Callback) {
        val server = MockWebServer()
        repeat(2) { server.enqueue(MockResponse().setResponseCode(status).setBody(body)) }
        server.start()
        val request = Request.Builder().url(server.url("/")).build()
        if (dead) server.shutdown()
        OkHttpClient().newCall(request).enqueue(callback(request))
    }
}
