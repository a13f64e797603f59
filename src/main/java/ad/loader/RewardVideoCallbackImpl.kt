/*
 * Routes reward-video show events to the app-wide callback: every event first hides the loading
 * indicator, then reports show, outcome or failure, and nothing is reported when no callback is
 * set.
 */
package ad.loader

import ad.loader.AppContext.application
import ad.loader.AppContext.callBack
import ad.loader.AppContext.hideLoadingOnMain
import android.app.Application
import ad.report.AdShowListener
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.enums.AdErrorCode

class RewardVideoCallbackImpl : AdShowListener {
    override fun onComplete() {
        val ctx: Application = application
        hideLoadingOnMain()
        callBack?.onRewardVideoShow()
    }

    override fun onResult(userEarnedReward: Boolean) {
        val ctx: Application = application
        hideLoadingOnMain()
        // True reports a finished video; false reports a closed one.
        if (userEarnedReward) {
            callBack?.onRewardVideoFinish()
        } else {
            callBack?.onRewardVideoClose()
        }
    }

    override fun onError(error: AdErrorCode) {
        val ctx: Application = application
        hideLoadingOnMain()
        callBack?.onRewardVideoShowFail(error.message)
    }
}
