/*
 * Serializable, immutable record of a purchase token, product name and integer quantity.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class UnAckOrderBean(val purchase_token: String,
                          val w_product_name: String,
                          val quantity: Int)
