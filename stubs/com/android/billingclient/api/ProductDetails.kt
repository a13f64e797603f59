// Stand-in for com.android.billingclient.api.ProductDetails: a product of the local store. Nothing makes one
// except a test (the store starts empty), through the public constructor.
package com.android.billingclient.api

class ProductDetails(
    val productId: String,
    val productType: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = null,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? = null,
) {
    class OneTimePurchaseOfferDetails(val priceAmountMicros: Long, val priceCurrencyCode: String)

    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(val priceAmountMicros: Long, val priceCurrencyCode: String)
}
