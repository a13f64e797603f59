/*
 * Handles the HTTP result of an order-creation request for one order number and hands each outcome
 * to a main-dispatcher coroutine. An IOException resends the same request once through this same
 * callback. The second failure reports CODE_PLATFORM_ERROR3 with the exception message formatted
 * in. A non-2xx status or an unparsable body goes through httpErrorCoroutine, and a body code
 * other than 200 through orderErrorCoroutine. Code 200 invokes ReportClient.createOrderListener.
 */
package app.order

import ad.loader.MessageBuilder
import app.util.AppLog
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.CreateOrderResponse
import com.google.gson.Gson
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

// 建单请求回调
internal class CreateOrderCallback(
    private val request: Request,
    private val orderNo: String
) : Callback {

    private var retryCount = 0

    override fun onFailure(call: Call, e: IOException) {
        // retry the same request once before reporting the failure
        if (retryCount < 1) {
            retryCount++
            ReportClient.httpClient.newCall(request).enqueue(this)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                ReportClient.reportOrderFailure(
                    orderNo,
                    BillingCode.CODE_PLATFORM_ERROR3,
                    String.format(Locale.ENGLISH, BillingCode.getMessageByCode(BillingCode.CODE_PLATFORM_ERROR3), e.message)
                )
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            CoroutineScope(Dispatchers.Main).launch(block = httpErrorCoroutine(orderNo, response))
            response.close()
            return
        }
        val json = response.body?.string()
        AppLog.logDebug(AppLog.defaultTag, MessageBuilder.buildMessage("", "", StringBuilder(), json))
        // Malformed JSON is caught, and a null body parses to null, so both take the HTTP-error
        // path below despite a 2xx status.
        val orderResponse = runCatching { Gson().fromJson(json, CreateOrderResponse::class.java) }.getOrNull()
        if (orderResponse == null) {
            CoroutineScope(Dispatchers.Main).launch(block = httpErrorCoroutine(orderNo, response))
            return
        }
        if (orderResponse.code == 200) {
            CoroutineScope(Dispatchers.Main).launch {
                // Success passes the server's w_order_id with code 0 and an empty message, and the
                // listener's Boolean return is discarded.
                ReportClient.createOrderListener?.invoke(true, orderResponse.data.w_order_id, 0, "")
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch(block = orderErrorCoroutine(orderNo, orderResponse))
        }
    }
}
