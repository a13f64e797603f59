/*
 * After Forwarder.forward, completes the check by calling handleResult with false, the billing
 * error code, the message and false.
 */
package app.order

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.Forwarder

suspend fun notifyCheckFailed(httpCode: Int, message: String, handleResult: (Boolean, Int, String, Boolean) -> Unit , billingErrorCode: Int) {
    Forwarder.forward("",
        "",
        StringDecoder.decode("", ""),
        "",
        "")
    handleResult.invoke(false, billingErrorCode, message, false)
}
