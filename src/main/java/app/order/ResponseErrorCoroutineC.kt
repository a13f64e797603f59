package app.order

import com.example.ad_lib.sdk.bean.BillingCode
import okhttp3.Response

suspend fun responseErrorC(response: Response, handleResult: (isSuccess: Boolean, billingErrorCode: Int, message: String, isTestPurchase: Boolean) -> Unit) {
    val responseCode = response.code

    ReportClient.sendLogWithListener(responseCode,handleResult,130007, BillingCode.getMessageByCode(130007))
}
