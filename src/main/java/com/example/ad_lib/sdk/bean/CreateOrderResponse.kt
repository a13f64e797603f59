package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

// 响应体数据类
@Serializable
data class CreateOrderResponse(
    val code: Int,
    val message: String,
    val data: OrderBean
)
