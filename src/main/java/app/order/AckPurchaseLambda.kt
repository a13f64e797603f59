package app.order

import ad.loader.SdkHolder
import app.util.StringDecryptor

suspend fun ackPurchase(count: Int, token: String) {
    val appContext = SdkHolder.AdSdkManager.application
    SdkHolder.AdSdkManager.callBack?.onAckPurchaseCallBack(false, token)
    SdkHolder.Forwarder.forward("",
        "",
        StringDecryptor.StringDecoder.decode("", ""),
        "",
        "")
}
