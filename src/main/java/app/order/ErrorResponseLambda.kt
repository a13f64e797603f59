package app.order

import app.util.StringDecryptor
import com.example.ad_lib.sdk.bean.UnAckOrderResponse
import okhttp3.Response

suspend fun notifyErrorResponse(response: Response, orderResponse: UnAckOrderResponse) {
   ReportClient.notifyListener(
       response.code,
       StringDecryptor.StringDecoder.decode("", "") + orderResponse.message)
}
