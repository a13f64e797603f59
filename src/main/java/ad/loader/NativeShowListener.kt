/*
 * Forwards a native ad's show events to AppContext.callBack when one is set.
 */
package ad.loader

import ad.report.AdShowListener
import com.example.ad_lib.sdk.enums.AdErrorCode

/**
 * 原生广告监听实现
 * 用于接收广告结果及展示/关闭状态回调
 */
class NativeShowListener : AdShowListener {

    // 广告展示成功
    override fun onComplete(){
        AppContext.callBack?.onNativeShow()
    }

    // 广告展示失败
    override fun onError(errorCode: AdErrorCode) {
        AppContext.callBack?.onNativeShowFail(errorCode.message)

    }

    /**
     * Any result, true or false, is reported as the ad being removed.
     */
    override fun onResult(success: Boolean) {
        AppContext.callBack?.onNativeRemoved()
    }
}
