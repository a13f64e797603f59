package app.order

import ad.loader.SdkHolder
import app.util.StringDecryptor

suspend fun retryCallback(status: Int, token: String, callback: (Boolean, Int, String, Boolean) -> Unit , count: Int) {
    SdkHolder.Forwarder.forward("",
        "",
        StringDecryptor.StringDecoder.decode("", ""),
        "",
        "")
    callback.invoke(false, count, token, false)
}
