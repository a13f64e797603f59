/*
 * Maps banner events exactly like BannerCallbackAdapter: completion means shown, an error means a
 * failure with its message, and any result means removed.
 */
package ad.loader

import ad.report.AdShowListener
import com.example.ad_lib.sdk.enums.AdErrorCode

class BannerCallbackForwarder : AdShowListener {
    override fun onComplete() {
        AppContext.callBack?.onBannerShow()
    }

    override fun onError(error: AdErrorCode) {
        AppContext.callBack?.onBannerShowFail(error.message)
    }

    override fun onResult(success: Boolean) {
        AppContext.callBack?.onBannerRemoved()
    }
}
