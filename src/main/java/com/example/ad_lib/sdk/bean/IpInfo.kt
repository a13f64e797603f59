/*
 * Serializable response shape: integer code, nested Data payload and msg string, keyed by property
 * names.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable  // 标注 @Serializable 注解以支持序列化和反序列化
data class IpInfo(
    val code: Int,
    val data: Data,
    val msg: String
)
