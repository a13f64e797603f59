/*
 * Lists the kinds of purchase failure. Each constant's name is what reaches the game, so renaming
 * a constant changes what callers receive.
 */
package com.example.ad_lib.sdk.enums

/**
 * 购买错误类型, 名称作为 errorTypeName 回调给游戏 (顺序同 BillingCode)
 */
enum class ErrorType {
    CLIENT_NOT_READY,
    CLIENT_DISCONNECTED,
    PRODUCT_NOT_EXIST,
    CONSUME_ERROR,
    USER_CANCELED,
    SERVICE_UNAVAILABLE,
    BILLING_UNAVAILABLE,
    ITEM_UNAVAILABLE,
    DEVELOPER_ERROR,
    ERROR,
    ITEM_ALREADY_OWNED,
    PLATFORM_ERROR,
    NETWORK_ERROR,
    FEATURE_NOT_SUPPORTED,
    BILLING_ERROR
}
