/*
 * Passed along with a purchase, for example to PurchaseResultCallback, to mark which query it came
 * from.
 */
package com.example.ad_lib.sdk.enums

/**
 * 购买查询来源: 一次性商品查询、订阅查询、购买更新监听
 */
enum class ProductType {
    INAPP,
    SUBS,
    COMBINED
}
