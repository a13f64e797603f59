package app.order

import ad.loader.SdkHolder
import app.util.ApiClient
import app.util.StringDecryptor
import billing.PurchaseTracker
import com.example.ad_lib.sdk.bean.UnAckOrderBean

suspend fun fetchUnAckOrders(count: Int, tag: String) {
    val purchaseEnabled = PurchaseTracker.purchaseEnabled
    val list = PurchaseTracker.eventCache.values.map { info ->
        ApiClient.AppLog.logDebug(ApiClient.AppLog.defaultTag, StringDecryptor.StringDecoder.decode("", "") + info.product)
        UnAckOrderBean(info.purchaseToken, info.product, info.quantity)
    }
    SdkHolder.AdSdkManager.callBack?.onUnAckPurchaseListFetched(list)
    SdkHolder.Forwarder.forward("",
        "",
        StringDecryptor.StringDecoder.decode("", ""),
        "",
        "")
    ApiClient.AppLog.logError(ApiClient.AppLog.defaultTag, StringDecryptor.StringDecoder.decode("", "") + count + StringDecryptor.StringDecoder.decode("", "") + tag)
}
