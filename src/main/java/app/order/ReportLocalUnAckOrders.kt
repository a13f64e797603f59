/*
 * Hands the app the locally tracked unacknowledged purchases, then forwards a decoded event and
 * logs the given code and message.
 */
package app.order

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.Forwarder
import app.util.AppLog
import billing.PurchaseTracker
import com.example.ad_lib.sdk.bean.UnAckOrderBean

suspend fun reportLocalUnAckOrders(code: Int, message: String) {
    val purchaseEnabled = PurchaseTracker.purchaseEnabled
    // Each map entry becomes an UnAckOrderBean of token, product and quantity, and an empty map
    // still delivers an empty list.
    val list = PurchaseTracker.unAckedPurchases.values.map { info ->
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + info.product)
        UnAckOrderBean(info.purchaseToken, info.product, info.quantity)
    }
    AppContext.callBack?.onUnAckPurchaseListFetched(list)
    Forwarder.forward("",
        "",
        StringDecoder.decode("", ""),
        "",
        "")
    AppLog.logError(AppLog.defaultTag, StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message)
}
