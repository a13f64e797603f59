/*
 * Holds six fields that kotlinx.serialization encodes and decodes together as one request body.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class UnAckOrderRequest(
	var app_id: String,
	var gaid: String,
	var ts: Int,
	var ver: String,
	var sdk_ver: String,
	var tz: String,
)
