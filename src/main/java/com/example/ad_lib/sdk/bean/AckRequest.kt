/*
 * Groups six mutable fields, including a purchase token, into one record that
 * kotlinx.serialization can encode.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * Encoded field names are the snake_case property names exactly as declared.
 */
@Serializable
data class AckRequest(
    var app_id: String,
    var purchase_token: String,
    var ts: Int,
    var ver: String,
    var sdk_ver: String,
    var tz: String
)
