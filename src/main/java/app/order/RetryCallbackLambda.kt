package app.order

import strings.StringDecoder

import ad.loader.SdkHolder

suspend fun retryCallback(status: Int, token: String, callback: (Boolean, Int, String, Boolean) -> Unit , count: Int) {
    SdkHolder.Forwarder.forward("",
        "",
        StringDecoder.decode("", ""),
        "",
        "")
    callback.invoke(false, count, token, false)
}
