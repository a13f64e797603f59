package com.example.ad_lib.sdk.enums

/**
 * 功能支持状态 (isFeatureSupported 的结果: 0 / -1 / 其他)
 */
enum class SupportState {
    SUPPORTED,
    DISCONNECTED,
    NOT_SUPPORTED
}
