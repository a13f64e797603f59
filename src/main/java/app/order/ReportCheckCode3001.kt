/*
 * Maps check response code 3001 to CODE_CONSUME_ERROR7 and its message, and reports it through
 * ReportClient.reportCheckFailure with the HTTP status.
 */
package app.order

import com.example.ad_lib.sdk.bean.BillingCode
import okhttp3.Response

suspend fun reportCheckCode3001(response: Response, handleResult: (isSuccess: Boolean, billingErrorCode: Int, message: String, isTestPurchase: Boolean) -> Unit) {
    ReportClient.reportCheckFailure(response.code,handleResult,BillingCode.CODE_CONSUME_ERROR7, BillingCode.getMessageByCode(BillingCode.CODE_CONSUME_ERROR7))
}
