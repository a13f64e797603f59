/*
 * Reports a network failure of the check as CODE_CONSUME_ERROR2 with code -1, since no response
 * exists, and formats the exception message into the template.
 */
package app.order

import com.example.ad_lib.sdk.bean.BillingCode
import java.io.IOException
import java.util.Locale

suspend fun reportCheckIoError(handleResult: (isSuccess: Boolean, billingErrorCode: Int, message: String, isTestPurchase: Boolean) -> Unit, e: IOException) {

    val message = String.format(
        Locale.ENGLISH,
        BillingCode.getMessageByCode (BillingCode.CODE_CONSUME_ERROR2),
        e.message
    )

    ReportClient.reportCheckFailure(-1,handleResult,BillingCode.CODE_CONSUME_ERROR2, message)
}
