/*
 * Handles the reply to the unacknowledged-order query posted by uploadUnAckOrders. A transport
 * failure is retried once with the same request, and a second failure goes to
 * ReportClient.notifyUnAckFetchFailed. On a parseable reply with code 200, tokens the server lists
 * are removed from PurchaseTracker.unAckedPurchases. The server's orders and the remaining local
 * ones are then delivered together to AppContext.callBack on the main dispatcher.
 */
package app.order

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.MessageBuilder
import app.util.AppLog
import billing.PurchaseTracker
import com.example.ad_lib.sdk.bean.UnAckOrderBean
import com.example.ad_lib.sdk.bean.UnAckOrderResponse
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class UnAckOrderCallback(private val request: Request) : okhttp3.Callback {

    /**
     * Lives on the instance, and the same instance is re-enqueued, so the count survives the
     * retry. Each request therefore needs its own callback.
     */
    private var retryCount = 0

    override fun onFailure(call: Call, e: IOException) {
        // On the first failure 0 < 1, so the count becomes 1 and the request is re-sent. On the
        // second failure 1 < 1 is false, and the error is reported.
        if (retryCount < 1) {
            retryCount++
            ReportClient.httpClient.newCall(request).enqueue(this)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                ReportClient.notifyUnAckFetchFailed(-1, StringDecoder.decode("", "") + e.message)
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            val resString = response.body?.string()
            AppLog.logDebug(AppLog.defaultTag, MessageBuilder.buildMessage("F229667B5EAAA5BE418632F3BF8E47", "16A058FA3B55DB668CD98B01218E", StringBuilder(), resString))
            // A null body or malformed JSON gives null instead of throwing on the OkHttp thread.
            // It is then handled like an HTTP error.
            val resData = runCatching { Gson().fromJson(resString, UnAckOrderResponse::class.java) }.getOrNull()
            if (resData == null) {
                CoroutineScope(Dispatchers.Main).launch {
                    unAckHttpError(response).invoke(this)
                }
            } else if (resData.code == 200) {
                // 成功，对齐成功数据
                val unAckOrderList = resData.data ?: emptyList()
                unAckOrderList.forEach {
                    // Purchases the server already knows are removed first, so each one appears
                    // only once, in oldUnAckList.
                    PurchaseTracker.unAckedPurchases.remove(it.purchase_token)
                }
                val newUnAckList =
                    PurchaseTracker.unAckedPurchases.values.toList().map {
                    AppLog.logDebug(
                        AppLog.defaultTag,
                        StringDecoder.decode(
                            "973367C0E5FC189BD652",
                            "8AAE222CB830DE9E4F0514BDD141268E"
                        ) + it.product
                    )
                    // Built from what is left locally after the removals above, so these are
                    // purchases the server did not return.
                    UnAckOrderBean(it.purchaseToken, it.product, it.quantity)
                }

                val oldUnAckList = unAckOrderList.map { UnAckOrderBean(it.purchase_token, it.w_product_name,it.quantity ) }
                // The server's orders come first in the combined list, followed by the local-only
                // ones.
                val allUnAckList = (oldUnAckList + newUnAckList).toMutableList()
                CoroutineScope(Dispatchers.Main).launch {
                    AppContext.callBack?.onUnAckPurchaseListFetched(allUnAckList)
                }
            } else {
                // 失败
                CoroutineScope(Dispatchers.Main).launch {
                    // Reached when the reply parsed but its code was not 200.
                    notifyErrorResponse(response, resData)
                }
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                // Handles a non-2xx HTTP status. The response is closed right after launching,
                // since its body is not read on this path.
                unAckHttpError(response).invoke(this)
            }
            response.close()
        }
    }

}
