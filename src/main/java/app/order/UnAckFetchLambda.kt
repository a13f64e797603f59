package app.order

import strings.StringDecoder

import ad.loader.AppContext
import app.util.ApiClient
import billing.PurchaseTracker
import com.example.ad_lib.sdk.bean.UnAckOrderBean

suspend fun fetchUnAckOrders(count: Int, tag: String) {
    val purchaseEnabled = PurchaseTracker.purchaseEnabled
    val list = PurchaseTracker.eventCache.values.map { info ->
        ApiClient.AppLog.logDebug(ApiClient.AppLog.defaultTag, StringDecoder.decode("", "") + info.product)
        UnAckOrderBean(info.purchaseToken, info.product, info.quantity)
    }
    AppContext.callBack?.onUnAckPurchaseListFetched(list)
    Forwarder.forward("",
        "",
        StringDecoder.decode("", ""),
        "",
        "")
    ApiClient.AppLog.logError(ApiClient.AppLog.defaultTag, StringDecoder.decode("", "") + count + StringDecoder.decode("", "") + tag)
}
