/*
 * Shows an interstitial for the chosen slot, or explains the failure when the slot is null, and
 * returns true either way. A present slot gets an InterstitialCallbackAdapter as its show listener
 * before its loader's show is called. Without a slot, NativeAdManager.initState picks the error
 * code, and its message goes to the app callback and an analytics event.
 * AppContext.hideLoadingOnMain and AdPreloader.reloadUnreadySlots then run.
 */
package ad.loader

import strings.StringDecoder

import ad.report.AdSlot
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState

class InterstitialShowHandler : (AdSlot?) -> Boolean {

    override fun invoke(ad: AdSlot?): Boolean {
        if (ad != null) {
            ad.showListener = InterstitialCallbackAdapter()
            ad.loader?.show()
            return true
        }

        val callBack = AppContext.callBack
        val errorCode: AdErrorCode

        when (NativeAdManager.initState) {
            SdkInitState.NONE -> {
                errorCode = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_NOT_INIT)
            }

            SdkInitState.FAIL -> {
                val template = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL).message
                // Only the FAIL case builds a new AdErrorCode, filling the template with
                // initErrorDetail.
                val message = String.format(template, NativeAdManager.initErrorDetail)
                errorCode = AdErrorCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL, message)
            }

            SdkInitState.SUCCESS -> {
                errorCode = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY)
            }
        }

        callBack?.onInterstitialShowFail(errorCode.message)
        val tag = StringDecoder.decode("","")
        val code = errorCode.code

        ThinkingTracker.trackStringIntEvent(
            tag,
            errorCode.message,
            code
        )
        AppContext.hideLoadingOnMain()
        AdPreloader.reloadUnreadySlots(StringDecoder.decode("",""))
        return true
    }
}
