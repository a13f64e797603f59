/*
 * Wraps a Play Billing ProductDetails together with its kind, and exposes the ID, the price in
 * micros and the currency code used when revenue is reported.
 */
package com.example.ad_lib.sdk.models

import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.sdk.enums.SkuProductType

/**
 * 商品信息 (包装 ProductDetails)
 */
class ProductInfo(
    val skuProductType: SkuProductType,
    val productDetails: ProductDetails
) {
    val product: String
        get() = productDetails.productId

    // 一次性商品取 oneTimePurchaseOfferDetails, 订阅取第一个优惠的第一个价格阶段
    val priceAmountMicros: Long
        get() = productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros
            ?: productDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].priceAmountMicros

    /**
     * Reads from the same source as priceAmountMicros. Without a one-time offer, the product needs
     * at least one subscription offer with one pricing phase; otherwise the !! or the index
     * throws.
     */
    val priceCurrencyCode: String
        get() = productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode
            ?: productDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].priceCurrencyCode
}
