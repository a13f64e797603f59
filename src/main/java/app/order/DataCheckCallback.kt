/*
 * Receives the HTTP result of a purchase data check and passes the outcome, with the given
 * callback, to one report function in a main-dispatcher coroutine. A network error resends the
 * request once through this same instance before reporting an I/O error. A non-2xx status or
 * unparsable body is reported as an HTTP error. Otherwise the body's code picks the handler: 200
 * succeeds, 0, 3001, 3002 and 3003 map to fixed consume error codes, and any other code is
 * reported with its value.
 */
package app.order

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.MessageBuilder
import app.util.AppLog
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.DataCheckResponse
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

internal class DataCheckCallback internal constructor(
   private val request: Request,
   private val callback: (isSuccess: Boolean, billingErrorCode: Int, message: String, isTestPurchase: Boolean) -> Unit
) : Callback {

    private var retryCount=0


   override fun onFailure(call: Call, e: IOException) {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            // retry the same request once before reporting the failure
            if (retryCount < 1){
                retryCount++
                ReportClient.httpClient.newCall(request).enqueue(this)
            }else{
                CoroutineScope(Dispatchers.Main).launch {
                    reportCheckIoError(callback, e)
                }
            }
   }

   override fun onResponse(call: Call, response: Response) {
       StringDecoder.decode("", "")
       StringDecoder.decode("", "")
       if (!response.isSuccessful) {
           CoroutineScope(Dispatchers.Main).launch {
               reportCheckHttpError(response, callback)
           }
           response.close()
           return
       }
       val json = response.body?.string()
       AppLog.logDebug(
           AppLog.defaultTag,
           MessageBuilder.buildMessage("", "", StringBuilder(), json))
       // A malformed body or null json gives null and is reported like a non-2xx status, with the
       // response's actual 2xx code.
       val checkResponse = runCatching { Gson().fromJson(json, DataCheckResponse::class.java) }.getOrNull()
       if (checkResponse == null) {
           CoroutineScope(Dispatchers.Main).launch {
               reportCheckHttpError(response, callback)
           }
           return
       }
       when (checkResponse.code) {
           0 -> {
               CoroutineScope(Dispatchers.Main).launch {
                   reportCheckCode0(response, callback)
               }
               return
           }

           // This is the only success path, and reportCheckSuccess flags a test purchase when the
           // data's purchase_type is 0.
           200 -> CoroutineScope(Dispatchers.Main).launch {
                reportCheckSuccess(callback, checkResponse)
            }

            3001 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    reportCheckCode3001(response, callback)
                }
                return
            }

            3002 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    reportCheckCode3002(response, callback)
                }
                return
            }

            // 3003 is reported inline with CODE_CONSUME_ERROR9 instead of through its own helper.
            3003 -> CoroutineScope(Dispatchers.Main).launch {
                ReportClient.reportCheckFailure(
                    response.code,
                    callback,
                    BillingCode.CODE_CONSUME_ERROR9,
                    BillingCode.getMessageByCode(BillingCode.CODE_CONSUME_ERROR9))
            }

            else -> CoroutineScope(Dispatchers.Main).launch {
                // reportUnknownCheckCode returns a suspend block, so invoke(this) runs it inside
                // this coroutine, with the unexpected code formatted into the message.
                reportUnknownCheckCode(response, callback, checkResponse).invoke(this)
            }
        }
    }
}
