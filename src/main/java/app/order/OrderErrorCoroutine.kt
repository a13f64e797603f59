package app.order

import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.CreateOrderResponse
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

// 订单异常
fun orderErrorCoroutine(
    orderNo: String,
    orderResponse: CreateOrderResponse
): suspend CoroutineScope.() -> Unit = {
    ReportClient
        .reportOrderFailure(
            orderNo,
            BillingCode.CODE_PLATFORM_ERROR7,
            String.format(
                Locale.ENGLISH,
                BillingCode.getMessageByCode(BillingCode.CODE_PLATFORM_ERROR7),
                orderResponse.code
            )
        )
}
