/*
 * Request body for kotlinx.serialization, whose JSON keys are these property names. It carries
 * purchase_data with its signature, the revenue, currency and order ID fields, ts, the versions
 * and tz. toString gives a one-line readable form instead.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder


import kotlinx.serialization.Serializable

@Serializable
data class DataCheckRequest(
    var app_id: String,
    var purchase_data: String,
    var signature: String,
    var gaid: String,
    var w_type: Int,
    var w_product_name: String,
    var w_d_revenue: String,
    var w_revenue: Double,
    var w_currency: String,
    var w_order_id: String,//订单ID
    var ts: Int,
    var ver: String,
    var sdk_ver: String,
    var tz: String
) {
    /**
     * Joins every constructor property in declaration order, each after a label from
     * StringDecoder.decode. The result is not the serialized JSON, which the serialization plugin
     * builds from the properties themselves.
     */
    override fun toString(): String {
        return "${StringDecoder.decode("", "")}$app_id" +
                "${StringDecoder.decode("", "")}$purchase_data" +
                "${StringDecoder.decode("", "")}$signature" +
                "${StringDecoder.decode("", "")}$gaid" +
                "${StringDecoder.decode("", "")}$w_type" +
                "${StringDecoder.decode("", "")}$w_product_name" +
                "${StringDecoder.decode("", "")}$w_d_revenue" +
                "${StringDecoder.decode("", "")}$w_revenue" +
                "${StringDecoder.decode("", "")}$w_currency" +
                "${StringDecoder.decode("", "")}$w_order_id" +
                "${StringDecoder.decode("", "")}$ts" +
                "${StringDecoder.decode("", "")}$ver" +
                "${StringDecoder.decode("", "")}$sdk_ver" +
                "${StringDecoder.decode("", "")}$tz)"
    }
}
