package com.example.ad_lib.sdk.enums

/**
 * 广告 SDK 初始化状态
 */
enum class SdkInitState {
    NONE,
    FAIL,
    SUCCESS
}
