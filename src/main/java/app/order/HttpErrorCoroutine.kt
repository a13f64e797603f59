package app.order

import com.example.ad_lib.sdk.bean.BillingCode
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import okhttp3.Response

// 网络请求异常
fun httpErrorCoroutine(orderNo: String, response: Response): suspend CoroutineScope.() -> Unit = {
    ReportClient
        .reportOrderFailure(
            orderNo,
            BillingCode.CODE_PLATFORM_ERROR6,
            String.format(
                Locale.ENGLISH,
                BillingCode
                    .getMessageByCode(BillingCode.CODE_PLATFORM_ERROR6),
                response.code
            )
        )
}
