/*
 * Logs a decoded debug message, then passes the purchase token to ReportClient.ackPurchase.
 */
package ad.loader

import strings.StringDecoder

import app.order.ReportClient
import app.util.AppLog

/**
 * 记录日志后交由 ReportClient 在IO线程处理订单参数
 */
suspend fun logAndAckPurchase(purchaseToken: String){
    val logMsg = StringDecoder.decode(
        "",
        ""
    )
    AppLog.logDebug(
        AppLog.defaultTag,
        logMsg
    )
    ReportClient.ackPurchase(purchaseToken)
}
