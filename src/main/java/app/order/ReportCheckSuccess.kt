/*
 * Reports success with error code -1, and the test flag is true only for non-null data whose
 * purchase_type equals 0.
 */
package app.order

import strings.StringDecoder

import com.example.ad_lib.sdk.bean.DataCheckResponse

suspend fun reportCheckSuccess(handleResult: (isSuccess: Boolean, billingErrorCode: Int, message: String, isTestPurchase: Boolean) -> Unit, data: DataCheckResponse) {
    handleResult(true, -1, StringDecoder.decode("", ""), data.data?.purchase_type == 0)
}
