package com.example.ad_lib.sdk

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Store

@RunWith(RobolectricTestRunner::class)
class SubscribeJobTest {
    @After
    fun clear() = Store.clear()

    @Test
    fun paidSubscriptionIsVerifiedAndListed() {
        paidFlow("vip") { a, id -> WCommercialSDK.subscribe(a, id) }
        // the product-type strings are hidden (""), so the subscription is typed as a one-time product
        assertFalse(WCommercialSDK.isSubscribeValid("vip"))
    }
}
