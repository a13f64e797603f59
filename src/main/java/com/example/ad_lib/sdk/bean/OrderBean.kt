/*
 * Serializable holder for one string field, keyed by its exact name w_order_id.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class OrderBean(val w_order_id: String)
