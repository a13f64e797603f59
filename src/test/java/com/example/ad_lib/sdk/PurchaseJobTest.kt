package com.example.ad_lib.sdk

import ad.loader.AppContext
import app.order.CreateOrderCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testsupport.RecordingCallback
import testsupport.Store

@RunWith(RobolectricTestRunner::class)
class PurchaseJobTest {
    @After
    fun clear() = Store.clear()

    @Test
    fun productsThenPurchaseEndsUserCanceledOnTheUnpaidStore() {
        Store.fill()
        val cb = RecordingCallback()
        val activity = Store.start(cb)
        // products: both groups queried; the hidden group keys are one key (""), so each group's answer reports
        assertEquals(listOf("coins", "no_ads", "vip"), WCommercialSDK.getProductList().map { it.product })
        assertEquals("onProductsFetched:3", cb.calls.last { it.startsWith("onProductsFetched") })

        // the create-order request stops at its hidden cipher/address: 220005 through CreateOrderResultCallback
        WCommercialSDK.purchase(activity, "coins")
        assertEquals("onPurchaseFail:coins:220005:PLATFORM_ERROR", Store.next(cb, cb.calls.size))
        // the order server's answer → CreateOrderResultCallback stores the order id and launches the flow → unpaid store: canceled
        val n = cb.calls.size
        Store.answer("""{"code":200,"message":"","data":{"w_order_id":"order-1"}}""") { CreateOrderCallback(it, "coins") }
        assertEquals("onPurchaseFail:coins:140000:USER_CANCELED", Store.next(cb, n))
        assertNull(AppContext.loadingDialog)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        AppContext.lastPurchaseTime = 0
        WCommercialSDK.purchase(activity, "gems")
        assertEquals("onPurchaseFail:gems:120000:PRODUCT_NOT_EXIST", Store.next(cb, cb.calls.size))
    }
}
