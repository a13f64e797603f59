/*
 * Pairs a queried product with its Play Billing Purchase. The Purchase stays private, and only the
 * fields the billing code reads are exposed: token, JSON, signature, quantity and acknowledgement
 * state.
 */
package com.example.ad_lib.sdk.models

import com.android.billingclient.api.Purchase
import com.example.ad_lib.sdk.enums.SkuProductType

/**
 * 购买信息 (商品信息 + Purchase)
 */
class PurchaseInfo(
    val productInfo: ProductInfo,
    private val purchase: Purchase
) {
    val product: String
        get() = productInfo.product

    val skuProductType: SkuProductType
        get() = productInfo.skuProductType

    val isAcknowledged: Boolean
        get() = purchase.isAcknowledged

    val purchaseToken: String
        get() = purchase.purchaseToken

    val originalJson: String
        get() = purchase.originalJson

    val signature: String
        get() = purchase.signature

    val quantity: Int
        get() = purchase.quantity
}
