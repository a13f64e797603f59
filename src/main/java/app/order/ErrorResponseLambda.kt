/*
 * Reports a failed unacknowledged-order fetch to ReportClient, passing the HTTP status code and a
 * prefixed response message.
 */
package app.order

import strings.StringDecoder

import com.example.ad_lib.sdk.bean.UnAckOrderResponse
import okhttp3.Response

suspend fun notifyErrorResponse(response: Response, unAckResponse: UnAckOrderResponse) {
   ReportClient.notifyUnAckFetchFailed(
       response.code,
       StringDecoder.decode("", "") + unAckResponse.message)
}
