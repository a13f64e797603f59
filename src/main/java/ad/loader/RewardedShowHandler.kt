/*
 * Shows a rewarded video for the given slot, or on a null slot reports the failure the way
 * InterstitialShowHandler does, and returns true either way. A present slot gets a
 * RewardVideoCallbackImpl listener before its loader's show call. Otherwise
 * NativeAdManager.initState picks the error code. Its message goes to onRewardVideoShowFail and to
 * an analytics event with the code, and then AppContext.hideLoadingOnMain and
 * AdPreloader.reloadUnreadySlots run.
 */
package ad.loader

import strings.StringDecoder

import ad.report.AdSlot
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState

/**
 * 广告显示结果处理Lambda
 * 该类实现了Function1接口，用于处理AdSlot的显示结果
 */
class RewardedShowHandler : Function1<AdSlot?, Boolean> {

    override fun invoke(value: AdSlot?): Boolean {
        if (value != null) {
            // 设置广告回调
            value.showListener = RewardVideoCallbackImpl()
            // 展示广告
            value.loader?.show()
        } else {
            val errorCode = when (NativeAdManager.initState) {
                SdkInitState.NONE -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_NOT_INIT)
                SdkInitState.FAIL -> AdErrorCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL, String.format(
                    AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL).message, NativeAdManager.initErrorDetail))
                SdkInitState.SUCCESS -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY)
            }
            AppContext.callBack?.onRewardVideoShowFail(errorCode.message)
            ThinkingTracker.trackStringIntEvent(
                StringDecoder.decode(
                    "",
                    ""
                ),
                errorCode.message,
                errorCode.code
            )
            AppContext.hideLoadingOnMain()
            // 移除该位置的广告槽位
            AdPreloader.reloadUnreadySlots(StringDecoder.decode("", ""))
        }

        return true
    }
}
