/*
 * Reports a failed check call as CODE_CONSUME_ERROR4, with the HTTP status, for example 503,
 * formatted into that code's template in English locale. DataCheckCallback also uses it for
 * unparsable 2xx bodies.
 */
package app.order

import com.example.ad_lib.sdk.bean.BillingCode
import okhttp3.Response
import java.util.Locale

suspend fun reportCheckHttpError(response: Response, handleResult: (isSuccess: Boolean, billingErrorCode: Int, message: String, isTestPurchase: Boolean) -> Unit) {
    val message: String = String.format(
        Locale.ENGLISH,
        BillingCode.getMessageByCode(BillingCode.CODE_CONSUME_ERROR4),
        response.code
    )

    ReportClient.reportCheckFailure(response.code,handleResult,BillingCode.CODE_CONSUME_ERROR4, message)
}
