/*
 * Lists the three product kinds; getSkuType maps them to 1, 2 and 3.
 */
package com.example.ad_lib.sdk.enums

/**
 * 商品类型: 消耗品、非消耗品、订阅
 */
enum class SkuProductType {
    CONSUMABLE,
    NON_CONSUMABLE,
    SUBSCRIPTION
}
