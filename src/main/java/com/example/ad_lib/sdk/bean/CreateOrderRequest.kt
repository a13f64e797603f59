/*
 * Holds an order-creation payload; kotlinx.serialization writes each property under its own
 * snake_case name as the key.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderRequest(
    var app_id: String,
    var gaid: String,
    var w_type: Int,
    var w_product_name: String,
    var ts: Int,
    var ver: String,
    var sdk_ver: String,
    var tz: String
)
