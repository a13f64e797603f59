/*
 * Shows a native ad for the given slot or reports why none could be shown, and always returns
 * true. A shown slot is added to NativeAdManager.shownNativeSlots and gets a NativeShowListener
 * before its loader shows it. With a null slot, an error is logged and initState picks the code:
 * NONE means not initialised, FAIL fills the failure template with initErrorDetail, and SUCCESS
 * means no ad was ready.
 */
package ad.loader

import ad.loader.AppContext.callBack
import ad.loader.NativeAdManager.initState
import ad.loader.NativeAdManager.initErrorDetail
import strings.StringDecoder

import ad.report.AdSlot
import app.util.AppLog
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState

internal class NativeShowHandler : (AdSlot?) -> Boolean {
    override fun invoke(slot: AdSlot?): Boolean {
        if (slot != null) {
            NativeAdManager.shownNativeSlots.add(slot)
            slot.showListener = NativeShowListener()
            slot.loader?.show()
        } else {
            AppLog.logError(AppLog.defaultTag, StringDecoder.decode("", ""))

            val errorCodeValue = when (initState) {
                SdkInitState.NONE -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_NOT_INIT)
                SdkInitState.FAIL -> {
                    val msg = String.format(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL).message, initErrorDetail)
                    AdErrorCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL, msg)
                }
                SdkInitState.SUCCESS -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY)
            }

            val errMessage = errorCodeValue.message
            val errCode = errorCodeValue.code

            // Unlike the interstitial and rewarded paths, no loading view is hidden and no reload
            // is requested.
            callBack?.onNativeShowFail(errMessage)

            ThinkingTracker.trackStringIntEvent(StringDecoder.decode("", ""), errMessage, errCode)
        }
        return true
    }
}
