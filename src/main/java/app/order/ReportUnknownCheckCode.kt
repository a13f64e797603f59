package app.order

import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.DataCheckResponse
import kotlinx.coroutines.CoroutineScope
import okhttp3.Response
import java.util.Locale

// 上报数据校验返回的错误码
fun reportUnknownCheckCode(
    response: Response,
    handleResult: (isSuccess: Boolean, billingErrorCode: Int, message: String, isTestPurchase: Boolean) -> Unit,
    dataCheckResponse: DataCheckResponse
): suspend CoroutineScope.() -> Unit = {
    ReportClient.reportCheckFailure(
        response.code,
        handleResult,
        BillingCode.CODE_CONSUME_ERROR10,
        String.format(
            Locale.ENGLISH,
            BillingCode
                .getMessageByCode(BillingCode.CODE_CONSUME_ERROR10),
            dataCheckResponse.code
        )
    )
}
