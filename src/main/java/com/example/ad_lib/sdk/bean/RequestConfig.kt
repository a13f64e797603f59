/*
 * Serializable holder for the ad app name and ad app id strings.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class RequestConfig(
    var app_name: String, //广告app_name
    var app_id: String //广告app_id
)
