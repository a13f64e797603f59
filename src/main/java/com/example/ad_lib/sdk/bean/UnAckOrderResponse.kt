/*
 * Serializable response with a status code, message, trace id and order list.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class UnAckOrderResponse(
    val code: Int,
    val data: List<UnAckOrderBean>?,
    val message: String,
    val trace_id: String
)
