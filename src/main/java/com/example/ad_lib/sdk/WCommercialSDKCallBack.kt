/*
 * Declares the callbacks an SDK client implements to learn the outcomes of ad display, billing,
 * review, push, Adjust and BMS config requests. Failures arrive either as dedicated methods or as
 * an isSuccess flag with an optional message.
 */
package com.example.ad_lib.sdk

import com.example.ad_lib.sdk.bean.UnAckOrderBean
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

interface WCommercialSDKCallBack {
    /**
     * Reward-video callbacks default actualAdType to 1 and interstitial ones to 2. Kotlin
     * interface defaults apply to callers, and overriding implementations cannot redeclare them.
     */
    fun onRewardVideoFinish(actualAdType: Int = 1)

    fun onRewardVideoClose(actualAdType: Int = 1)

    fun onRewardVideoShow(actualAdType: Int = 1)

    fun onRewardVideoShowFail(msg: String?, actualAdType: Int = 1)

    fun onInterstitialShow(actualAdType: Int = 2)

    fun onInterstitialShowFail(msg: String?, actualAdType: Int = 2)

    fun onInterstitialClose(actualAdType: Int = 2)

    fun onBannerShow()

    fun onBannerShowFail(msg: String?)

    fun onBannerRemoved()

    fun onNativeShow()

    fun onNativeShowFail(msg: String?)

    fun onNativeRemoved()

    fun onProductsFetched(productList: MutableList<ProductInfo>)

    fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>)

    fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName: String, errorMsg: String)

    fun onPurchaseSuccess(purchases: PurchaseInfo)

    fun onUnAckPurchaseListFetched(unAckPurchaseList: List<UnAckOrderBean>)

    fun onAckPurchaseCallBack(isSuccess: Boolean, errorMsg: String?)

    fun onReviewTriggerFail(errorMsg: String)

    /**
     * This is the only member with a body, so implementers may leave it out.
     */
    fun onAdjustCallBack(isSuccess: Boolean) {}

    fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?)

    fun onBMSConfigCallBack(isSuccess: Boolean, configJsonStr: String?)

    fun onPushMessageClick(pushId: String)
}
