package ad.loader

import ad.loader.AppContext.callBack
import ad.loader.NativeAdManager.initState
import ad.loader.NativeAdManager.placementId
import strings.StringDecoder

import ad.report.AdSlot
import app.util.AppLog
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState

internal class AdLoadResultHandler : (AdSlot?) -> Boolean {
    override fun invoke(slot: AdSlot?): Boolean {
        if (slot != null) {
            NativeAdManager.pendingAds.add(slot)
            slot.scheduler = NativeAdListener()
            slot.loader?.show()
        } else {
            AppLog.logError(AppLog.defaultTag, StringDecoder.decode("", ""))

            val errorCodeValue = when (initState) {
                SdkInitState.NONE -> AdErrorCode.fromCode(10000017)
                SdkInitState.FAIL -> {
                    val msg = String.format(AdErrorCode.fromCode(10000018).message, placementId)
                    AdErrorCode(10000018, msg)
                }
                SdkInitState.SUCCESS -> AdErrorCode.fromCode(10000003)
            }

            val errMessage = errorCodeValue.message
            val errCode = errorCodeValue.code

            callBack?.onNativeShowFail(errMessage)

            ThinkingTracker.trackStringIntEvent(StringDecoder.decode("", ""), errMessage, errCode)
        }
        return true
    }
}
