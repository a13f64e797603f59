package com.example.ad_lib.sdk

import app.order.CreateOrderCallback
import app.order.DataCheckCallback
import billing.PurchaseCoroutine
import billing.PurchaseTracker
import com.android.billingclient.api.BillingClient
import com.example.ad_lib.sdk.models.PurchaseInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.RecordingCallback
import testsupport.SdkFixture
import testsupport.Store

/** A paid purchase: the create-order and verify answers are handed to the library's own callbacks. */
fun paidFlow(id: String, buy: (android.app.Activity, String) -> Unit): RecordingCallback {
    Store.fill(paid = id)
    val cb = RecordingCallback()
    val activity = Store.start(cb)
    SdkFixture.await(1000) { false } // the restore at start (no stored order id: order request stops at the hidden line)
    buy(activity, id)
    assertEquals("onPurchaseFail:$id:220005:PLATFORM_ERROR", Store.next(cb, cb.calls.size))
    var n = cb.calls.size
    Store.answer("""{"code":200,"message":"","data":{"w_order_id":"order-$id"}}""") { CreateOrderCallback(it, id) }
    // the store answers paid → handlePurchases finds the stored order id → verify request stops at its hidden address
    assertEquals("onPurchaseFail:$id:130005:CONSUME_ERROR", Store.next(cb, n))
    n = cb.calls.size
    val info = PurchaseInfo(PurchaseTracker.productInfos.first { it.product == id }, BillingClient.purchases[0])
    Store.answer("""{"code":200,"message":"","data":{"purchase_type":1}}""") { request ->
        // the verify callback PurchaseCoroutine hands to DataCheckCallback
        DataCheckCallback(request) { ok, code, msg, isTest ->
            PurchaseCoroutine.handlePurchaseResult(info, "order-$id", info.productInfo, PurchaseTracker.billingManager, false, ok, code, msg, isTest)
        }
    }
    assertEquals("onPurchaseSuccess", Store.next(cb, n))
    assertTrue(PurchaseTracker.unAckedPurchases.containsKey("tok-$id"))
    assertTrue(WCommercialSDK.getPurchaseInfoList().any { it.product == id })
    return cb
}

@RunWith(RobolectricTestRunner::class)
class PaidPurchaseTest {
    @After
    fun clear() = Store.clear()

    @Test
    fun paidNonConsumableIsVerifiedAndKept() {
        paidFlow("no_ads") { a, id -> WCommercialSDK.purchase(a, id) }
        assertTrue(WCommercialSDK.isNonConsumablePurchased("no_ads"))
    }
}
