/*
 * Holds the SDK's ad unit ID lists and nested configuration sections; the ID lists and thConfig
 * may be null.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so with default Json settings every key must be present when
 * decoding.
 */
@Serializable
data class SDKConfig(
    var config_version: Int, // config版本
    var isAppKey: String,
    var bannerIds: List<String>?, // 每个广告的id
    var interIds: List<String>?,
    var rewardIds: List<String>?,
    var nativeAdIds: List<String>?,
    var requestConfig: RequestConfig, // 请求配置
    var ajConfig: AjConfig,
    var thConfig: ThinkingConfig?,
    var gpConfig: GpConfig,
    var fool: List<String>?,
)
