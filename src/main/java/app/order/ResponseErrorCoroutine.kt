package app.order

import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.DataCheckResponse
import kotlinx.coroutines.CoroutineScope
import okhttp3.Response
import java.util.Locale

// 上报数据校验返回的错误码
fun responseErrorCoroutine(
    response: Response,
    logListener: AdLogListener?,
    dataCheckResponse: DataCheckResponse
): suspend CoroutineScope.() -> Unit = {
    ReportClient.instance.sendLogWithListener(
        response.code,
        logListener,
        130010,
        String.format(
            Locale.ENGLISH,
            BillingCode
                .getMessageByCode(130010),
            dataCheckResponse.code
        )
    )
}
