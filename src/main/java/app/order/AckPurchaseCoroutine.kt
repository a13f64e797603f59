/*
 * Sends an encrypted purchase acknowledgement for one purchase token. It checks the app id from
 * the loaded SDK config and the token, then builds an AckRequest and serializes it to JSON. It
 * encrypts the JSON and posts it asynchronously on ReportClient's shared HTTP client. Each local
 * failure is reported through ReportClient.reportAckFailure with -1 and its own BillingCode, and
 * AckCallback handles the response.
 */
package app.order

import strings.StringDecoder

import ad.loader.AppContext
import app.util.GsonHelper
import app.util.AppLog
import billing.CryptoUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.AckRequest
import com.example.ad_lib.sdk.bean.BillingCode
import com.google.gson.JsonSyntaxException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun ackPurchase(purchaseToken: String) {
    val appId =  AppContext.loadSdkConfig()?.requestConfig?.app_id

    // A missing config, request config or app id each yields null, so all are reported as ERROR1
    // before the token is looked at.
    if (appId.isNullOrBlank()) {
        ReportClient.reportAckFailure(
            -1,
            BillingCode.getMessageByCode(BillingCode.CODE_PROPS_ACK_ERROR1),
            BillingCode.CODE_PROPS_ACK_ERROR1,
            purchaseToken
        )
        return
    } else {
        // The parameter is non-null by type, so only an empty or whitespace token reaches this
        // branch.
        if (purchaseToken.isNullOrBlank()) {
            ReportClient.reportAckFailure(
                -1,
                BillingCode.getMessageByCode(BillingCode.CODE_PROPS_ACK_ERROR2),
                BillingCode.CODE_PROPS_ACK_ERROR2,
                purchaseToken
            )
            return
        } else {
            // Epoch seconds as Int; e.g. 1500000 ms becomes 1500.
            val timestamp = (System.currentTimeMillis() / 1000).toInt()
            val ack = AckRequest(
                appId,
                purchaseToken,
                timestamp,
                RequestHelper.getAppVersion(AppContext.getApplication()),
                WCommercialSDK.getSDKVersionName(AppContext.getApplication()),
                RequestHelper.getTimeZoneId(),
            )

            try {
                val json = GsonHelper.toJson(ack)
                AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + json)

                // A blank result shares ERROR5 with unexpected exceptions.
                if (json.isNullOrBlank()) {
                    ReportClient.reportAckFailure(
                        -1,
                        BillingCode.getMessageByCode(BillingCode.CODE_PROPS_ACK_ERROR5),
                        BillingCode.CODE_PROPS_ACK_ERROR5,
                        purchaseToken
                    )
                    return
                }

                // The request body is sent encrypted
                val encrypted = CryptoUtils.encrypt(json)

                val body = encrypted.toRequestBody(ReportClient.jsonMediaType)

                val request = Request.Builder()
                    .url(StringDecoder.decode("", ""))
                    .post(body)
                    .build()

                // Enqueue returns at once, so this function finishes before the server answers,
                // and AckCallback gets the request and token to handle the result.
                ReportClient.httpClient.newCall(request).enqueue(AckCallback(request,purchaseToken))
            }catch (e: JsonSyntaxException) {
                ReportClient.reportAckFailure(
                    -1,
                    BillingCode.getMessageByCode(BillingCode.CODE_PROPS_ACK_ERROR4),
                    BillingCode.CODE_PROPS_ACK_ERROR4,
                    purchaseToken
                )
                return
            }catch (e: Exception) {
                ReportClient.reportAckFailure(
                    -1,
                    BillingCode.getMessageByCode(BillingCode.CODE_PROPS_ACK_ERROR5),
                    BillingCode.CODE_PROPS_ACK_ERROR5,
                    purchaseToken
                )
                return
            }
        }
    }
}
