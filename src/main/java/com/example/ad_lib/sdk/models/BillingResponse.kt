/*
 * Error value handed on after a failed billing step.
 */
package com.example.ad_lib.sdk.models

import com.android.billingclient.api.BillingResult
import com.example.ad_lib.sdk.enums.ErrorType

/**
 * 购买错误: 类型、信息、错误码
 */
data class BillingResponse(
    val errorType: ErrorType,
    val message: String,
    val code: Int
) {
    /**
     * Builds the error from a BillingResult, taking its debug message and its response code.
     */
    constructor(errorType: ErrorType, result: BillingResult) : this(errorType, result.debugMessage, result.responseCode)
}
