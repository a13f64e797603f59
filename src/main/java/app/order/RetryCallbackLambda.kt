package app.order

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.Forwarder

suspend fun retryCallback(status: Int, token: String, callback: (Boolean, Int, String, Boolean) -> Unit , count: Int) {
    Forwarder.forward("",
        "",
        StringDecoder.decode("", ""),
        "",
        "")
    callback.invoke(false, count, token, false)
}
