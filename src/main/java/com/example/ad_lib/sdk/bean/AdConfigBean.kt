/*
 * Holds one ad configuration entry as four mutable, serializable string fields.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class AdConfigBean(
    var name: String,
    var type: String,
    var business: String,
    var adPosition: String
)
