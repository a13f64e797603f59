package ad.loader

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
        val isSuccess = result as Boolean

        if (guard.element) return

        guard.element = true

        AppContext.callBack?.onBMSConfigCallBack(isSuccess, RequestHelper.tag)

        if (consentStarted) return

        consentStarted = true

        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))

        val activity = AppContext.currentActivityRef.get()

        if (activity != null) {
            val consentGuard = Ref.BooleanRef()
            ConsentManager.requestConsent(activity, ConfigResultCallback(consentGuard, activity))
        }
    }

    companion object {
        var consentStarted = false
    }
}
