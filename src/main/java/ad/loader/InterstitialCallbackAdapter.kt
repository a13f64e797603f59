package ad.loader

import ad.report.AdLoadListener
import com.example.ad_lib.sdk.enums.AdErrorCode

class InterstitialCallbackAdapter : AdLoadListener {

    override fun onResult(success: Boolean) {
        AppContext.callBack?.onInterstitialClose()
    }

    override fun onError(error: AdErrorCode) {
        AppContext.callBack?.onInterstitialShowFail(error.message)
    }

    override fun onComplete() {
        AppContext.callBack?.onInterstitialShow()
    }
}
