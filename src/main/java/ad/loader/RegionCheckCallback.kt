/*
 * The second stage after ConsentResultCallback, which builds it with a fresh guard flag and stores
 * it in DialogHelper.regionCheckCallback.
 */
package ad.loader

import strings.StringDecoder

import android.app.Activity
import app.norrelia.DialogHelper
import app.util.AppExecutors
import app.util.AppLog
import com.example.ad_lib.sdk.bean.WCallback
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * 只处理第一次回调的结果：通过时在主线程弹出确认对话框，否则初始化广告
 */
class RegionCheckCallback(private val resultFlag: BooleanRef, private val activity: Activity
) : WCallback<Boolean> {
    override fun onCall(pass: Boolean) {
        if (resultFlag.element) {
            return
        }
        val logMsg = StringDecoder.decode(
            "",
            ""
        )+pass
        AppLog.logDebug(AppLog.defaultTag, logMsg)

        // Once set, a later call with any pass value returns early, so at most one dialog or
        // initAds call comes from one flag.
        resultFlag.element = true
        if (pass) {
            AppExecutors.runOnMainThread {
                // 弹出确认对话框
                showConfirmDialog(activity)
            }
        } else {
            // 尝试初始化广告
            AppContext.initAds()
        }
    }

    companion object {
        /**
         * Callable without an instance, and each call hands DialogHelper a new ConsentCallback.
         */
        fun showConfirmDialog(activity: Activity) {
            DialogHelper.showConfirmDialog(activity,ConsentCallback())
        }
    }
}
