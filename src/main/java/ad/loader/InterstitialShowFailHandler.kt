package ad.loader

import strings.StringDecoder

import ad.report.AdSlot
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState

class InterstitialShowFailHandler : (AdSlot?) -> Boolean {

    override fun invoke(ad: AdSlot?): Boolean {
        if (ad != null) {
            ad.scheduler = InterstitialCallbackAdapter()
            ad.loader?.show()
            return true
        }

        val callBack = AppContext.callBack
        val errorCode: AdErrorCode

        when (NativeAdManager.initState) {
            SdkInitState.NONE -> {
                errorCode = AdErrorCode.fromCode(10000017)
            }

            SdkInitState.FAIL -> {
                val template = AdErrorCode.fromCode(10000018).message
                val message = String.format(template, NativeAdManager.placementId)
                errorCode = AdErrorCode(10000018, message)
            }

            SdkInitState.SUCCESS -> {
                errorCode = AdErrorCode.fromCode(10000003)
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
        AppContext.hideLoadingDelayed()
        AdPreloader.clearAds(StringDecoder.decode("",""))
        return true
    }
}
