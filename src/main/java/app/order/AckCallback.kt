/*
 * Handles the HTTP result of acknowledging one purchase token, and runs each failure report and
 * ackSuccess in a main-dispatcher coroutine. An IOException resends the same request once through
 * this same instance, so retryCount limits it to one retry. A second failure reports
 * CODE_PROPS_ACK_ERROR3 with code -1. A non-2xx status reports ERROR6 with the HTTP code. A parsed
 * body with code 200 runs ackSuccess and tracks an event, and anything else reports ERROR7.
 */
package app.order

import ad.loader.AppContext
import ad.loader.MessageBuilder
import app.util.AppLog
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.bean.AckResponse
import com.example.ad_lib.sdk.bean.BillingCode
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

internal class AckCallback(val request: Request, val purchaseToken: String) : Callback {

    private var retryCount = 0

    override fun onFailure(call: Call, e: IOException) {
        // one retry before the failure is reported
        if (retryCount < 1) {
            retryCount++
            ReportClient.httpClient.newCall(request).enqueue(this)
        } else{
            CoroutineScope(Dispatchers.Main).launch {
                val msg = BillingCode.getMessageByCode(BillingCode.CODE_PROPS_ACK_ERROR3)
                ReportClient.reportAckFailure(-1, msg, BillingCode.CODE_PROPS_ACK_ERROR3, purchaseToken)
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            CoroutineScope(Dispatchers.Main).launch {
                val code = response.code
                val msg = BillingCode.getMessageByCode(BillingCode.CODE_PROPS_ACK_ERROR6)
                ReportClient.reportAckFailure(code, msg, BillingCode.CODE_PROPS_ACK_ERROR6, purchaseToken)
            }
            // The body is never read on this path, and the coroutine reads only response.code,
            // which stays readable after close.
            response.close()
            return
        }
        val body = response.body?.string()
        val msg = MessageBuilder.buildMessage(
            "",
            "",
            StringBuilder(),
            body
        )
        AppLog.logDebug(AppLog.defaultTag, msg)
        // runCatching turns malformed JSON into null, as Gson does for a null body, so both cases
        // end in the ERROR7 branch.
        val ack = runCatching { Gson().fromJson(body, AckResponse::class.java) }.getOrNull()
        if (ack?.code == 200) {
            CoroutineScope(Dispatchers.Main).launch {
                ackSuccess()
            }
            ThinkingTracker.trackIntEvent(0, purchaseToken, "", true)
        }else{
            CoroutineScope(Dispatchers.Main).launch {
                val code = response.code
                val msg = BillingCode.getMessageByCode(BillingCode.CODE_PROPS_ACK_ERROR7)
                ReportClient.reportAckFailure(code, msg, BillingCode.CODE_PROPS_ACK_ERROR7, purchaseToken)
            }
        }
    }
}
