package app.order

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.Forwarder

suspend fun ackPurchase(count: Int, token: String) {
    val appContext = AppContext.application
    AppContext.callBack?.onAckPurchaseCallBack(false, token)
    Forwarder.forward("",
        "",
        StringDecoder.decode("", ""),
        "",
        "")
}
