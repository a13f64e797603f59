package app.order

import strings.StringDecoder

import ad.loader.SdkHolder

suspend fun ackPurchase(count: Int, token: String) {
    val appContext = SdkHolder.AdSdkManager.application
    SdkHolder.AdSdkManager.callBack?.onAckPurchaseCallBack(false, token)
    SdkHolder.Forwarder.forward("",
        "",
        StringDecoder.decode("", ""),
        "",
        "")
}
