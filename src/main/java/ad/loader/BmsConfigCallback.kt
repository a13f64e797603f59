/*
 * Handles a config result by forwarding its success flag and the online config to the registered
 * app callback on the first call only, then starting a consent request for the current activity if
 * one is still held.
 */
package ad.loader

import ad.loader.AppContext.consentRequested
import ad.loader.AppContext.callBack
import ad.loader.AppContext.currentActivityRef
import strings.StringDecoder

import app.norrelia.ConsentManager
import app.order.RequestHelper
import app.util.AppLog
import com.example.ad_lib.sdk.bean.WCallback
import kotlin.jvm.internal.Ref

class BmsConfigCallback(
    private val guard: Ref.BooleanRef
) : WCallback<Any?> {
    override fun onCall(result: Any?) {
        // A null or non-Boolean result makes this cast throw, even on repeated calls.
        val isSuccess = result as Boolean

        if (guard.element) return

        guard.element = true

        callBack?.onBMSConfigCallBack(isSuccess, RequestHelper.onlineConfig)

        // consentRequested is app-wide, so consent starts at most once, even across separate
        // guards.
        if (consentRequested) return

        consentRequested = true

        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))

        val activity = currentActivityRef.get()

        if (activity != null) {
            val consentGuard = Ref.BooleanRef()
            ConsentManager.requestConsent(activity, ConsentResultCallback(consentGuard, activity))
        }
    }
}
