/*
 * Response envelope pairing a code and message with a DataCheckBean payload.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * The data field is nullable, so readers must handle a null payload.
 */
@Serializable
data class DataCheckResponse(
    val code: Int,
    val message: String,
    val data: DataCheckBean?
)
