package com.example.ad_lib.sdk

import app.order.AckCallback
import app.order.UnAckOrderCallback
import billing.PurchaseTracker
import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.RecordingCallback
import testsupport.SdkFixture
import testsupport.Store

/** Jobs that need no billing connection: the game's ack, the unacked list, and a purchase before billing is ready. */
@RunWith(RobolectricTestRunner::class)
class OrderServerJobsTest {
    private val cb = RecordingCallback()
    private lateinit var activity: android.app.Activity

    @Before
    fun setUp() {
        SdkFixture.attach()
        activity = SdkFixture.register(cb)
        PurchaseTracker.unAckedPurchases.clear()
        // a verified purchase the game has not acked yet
        PurchaseTracker.unAckedPurchases["tok-1"] = PurchaseInfo(
            ProductInfo(SkuProductType.CONSUMABLE, ProductDetails("coins", "")), Store.purchase("coins"))
    }

    @Test
    fun ackDropsTheTokenAndReportsTheServersAnswer() {
        WCommercialSDK.ackPurchase("tok-1")
        assertFalse(PurchaseTracker.unAckedPurchases.containsKey("tok-1"))
        // the ack request stops at its hidden cipher/address: 500005
        assertEquals("onAckPurchaseCallBack:false", Store.next(cb, 0))
        Store.answer("""{"code":200,"message":""}""") { AckCallback(it, "tok-1") }
        assertEquals("onAckPurchaseCallBack:true", Store.next(cb, 1))
    }

    @Test
    fun unAckedListMergesTheServersListWithTheLocalCache() {
        WCommercialSDK.requestUnAckOrderList()
        // the request stops at its hidden cipher: the local cache is still handed on
        assertEquals("onUnAckPurchaseListFetched:1", Store.next(cb, 0))
        Store.answer("""{"code":200,"data":[{"purchase_token":"tok-2","w_product_name":"coins","quantity":1}]}""") {
            UnAckOrderCallback(it)
        }
        assertEquals("onUnAckPurchaseListFetched:2", Store.next(cb, 1))
    }

    @Test
    fun purchaseBeforeBillingIsReadyFails() {
        WCommercialSDK.purchase(activity, "coins")
        assertEquals("onPurchaseFail:coins:100000:CLIENT_NOT_READY", cb.calls.last())
    }
}
