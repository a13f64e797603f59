package ad.loader

import ad.report.AdLoadListener
import com.example.ad_lib.sdk.enums.AdErrorCode

/**
 * 原生广告监听实现
 * 用于接收广告结果及展示/关闭状态回调
 */
class NativeAdListener : AdLoadListener {

    // 广告展示成功
    override fun onComplete(){
        AdSdkManager.callBack?.onNativeShow()
    }

    // 广告展示失败
    override fun onError(errorCode: AdErrorCode) {
        AdSdkManager.callBack?.onNativeShowFail(errorCode.message)

    }

    override fun onResult(success: Boolean) {
        AdSdkManager.callBack?.onNativeRemoved()
    }
}
