package ad.loader

import android.app.Application
import ad.report.AdLoadListener
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.enums.AdErrorCode

class RewardVideoCallbackImpl : AdLoadListener {
    override fun onComplete() {
        val ctx: Application = AppContext.getApplication()
        AppContext.hideLoadingDelayed()
        AppContext.callBack?.onRewardVideoShow()
    }

    override fun onResult(userEarnedReward: Boolean) {
        val ctx: Application = AppContext.getApplication()
        AppContext.hideLoadingDelayed()
        if (userEarnedReward) {
            AppContext.callBack?.onRewardVideoFinish()
        } else {
            AppContext.callBack?.onRewardVideoClose()
        }
    }

    override fun onError(error: AdErrorCode) {
        val ctx: Application = AppContext.getApplication()
        AppContext.hideLoadingDelayed()
        AppContext.callBack?.onRewardVideoShowFail(error.message)
    }
}
