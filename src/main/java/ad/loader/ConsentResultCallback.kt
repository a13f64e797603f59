/*
 * Handles a Boolean result, once per shared handled flag, and decides whether ads start at once or
 * a region check runs. With regionCheckMode 0 it calls AppContext.initAds directly. Otherwise it
 * stores a RegionCheckCallback with its own fresh guard on DialogHelper. That callback is fed
 * false when a saved boolean preference is set, or else whether the saved country is in
 * targetRegions.
 */
package ad.loader

import strings.StringDecoder

import android.app.Activity
import android.text.TextUtils
import app.norrelia.DialogHelper
import app.order.RequestHelper
import app.util.AppLog
import app.util.PrefsStore
import com.example.ad_lib.sdk.bean.WCallback
import kotlin.jvm.internal.Ref

class ConsentResultCallback(
    private val handled: Ref.BooleanRef,
    private val activity: Activity
) : WCallback<Any?> {
    override fun onCall(ret: Any?) {
        ret as Boolean

        if (handled.element) return
        handled.element = true

        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))

        if (RequestHelper.regionCheckMode == 0) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            AppContext.initAds()
            return
        }

        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))

        val callbackGuard = Ref.BooleanRef()

        val targetCountries = DialogHelper.targetRegions
        DialogHelper.regionCheckCallback =
            RegionCheckCallback(callbackGuard, activity)

        val hasProcessed = PrefsStore.getInstance().load(StringDecoder.decode("", ""), false)

        if (hasProcessed) {
            DialogHelper.regionCheckCallback?.onCall(false)
            return
        }

        val country = PrefsStore.getInstance().load(StringDecoder.decode("", ""), "")

        // An empty saved country calls nothing, so neither ads nor the dialog are started from
        // here.
        if (!TextUtils.isEmpty(country)) {
            val shouldShow = targetCountries.contains(country)
            DialogHelper.regionCheckCallback?.onCall(shouldShow)
        }
    }
}
