/*
 * Reports a failed acknowledgement to AppContext.callBack with the message, then calls
 * Forwarder.forward with a decoded argument.
 */
package app.order

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.Forwarder

suspend fun notifyAckFailed(code: Int, errorMsg: String) {
    val appContext = AppContext.application
    AppContext.callBack?.onAckPurchaseCallBack(false, errorMsg)
    Forwarder.forward("",
        "",
        StringDecoder.decode("", ""),
        "",
        "")
}
