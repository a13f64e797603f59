/*
 * Forwards interstitial events to AppContext.callBack when one is set: completion means shown, an
 * error means a failure with its message, and any result, whatever its success flag, means closed.
 */
package ad.loader

import ad.report.AdShowListener
import com.example.ad_lib.sdk.enums.AdErrorCode

class InterstitialCallbackAdapter : AdShowListener {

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
