package com.example.ad_lib.sdk

import strings.StringDecoder


import ad.loader.AdSdkManager
import ad.loader.BmsConfigCallback
import ad.loader.MessageBuilder

import analytics.AnalyticsTracker

import app.network.NetworkMonitor

import app.order.RequestHelper

import app.util.AppLog
import app.util.DeviceId
import app.util.PrefsStore
import app.util.ScreenUtils
import app.util.ThinkingTracker
import app.util.VibrationHelper

import billing.PurchaseTracker

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.R
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.enums.AdBanType
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.ironsource.mediationsdk.IronSource

import java.lang.ref.SoftReference
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object WCommercialSDK {

    fun init(application: Application) {
        AdSdkManager.application = application
        if (AdSdkManager.isMainProcess(application)) {
            AdSdkManager.init(application)
        }
    }

    fun init(application: Application, isTrackCrash: Boolean) {
        AdSdkManager.application = application
        if (AdSdkManager.isMainProcess(application)) {
            AdSdkManager.init(application)
        }
    }

    fun setOpenLog(isOpenLog: Boolean) {
        AdSdkManager.debugMode = isOpenLog
    }

    fun registerSDKCallBack(activity: Activity, adCallBack: WCommercialSDKCallBack) {
        AdSdkManager.currentActivityRef = SoftReference(activity)
        if (!AdSdkManager.isMainProcess(activity)) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        if (!AdSdkManager.appAttached) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        AdSdkManager.currentActivityRef = SoftReference(activity)
        AdSdkManager.callBack = adCallBack
        if (FacebookSdk.isInitialized()) {
            AdSdkManager.appEventsLogger = AppEventsLogger.newLogger(activity)
        }
        if (AdSdkManager.commercialAttributionPending) {
            AdSdkManager.commercialAttributionPending = false
            AdSdkManager.callBack?.onAdjustCallBack(true)
        }
        // Cờ cục bộ: chỉ gọi callback một lần
        var isCalled = false
        RequestHelper.configHolder = BmsConfigCallback { isSuccess ->
            if (!isCalled) {
                isCalled = true
                AdSdkManager.callBack?.onBmsTokenCallBack(isSuccess)
            }
        }
        val currentConfig: String? = RequestHelper.currentConfig
        if (currentConfig.isNullOrEmpty()) {
            if (RequestHelper.initialized) {
                RequestHelper.configHolder?.onCall(false)
            }
        } else {
            RequestHelper.configHolder?.onCall(true)
        }
        AdSdkManager.handlePushIntent(activity.intent)
    }

    // trả về creative name đã được lưu
    val creative: String
        get() = AdSdkManager.getSavedCreative()

    // trả về campaign name đã được lưu
    val campaign: String
        get() = AdSdkManager.getSavedCampaign()

    // trả về network name đã được lưu
    val network: String
        get() = AdSdkManager.getSavedNetwork()

    // trả về adgroup name đã được lưu
    val adgroup: String
        get() = AdSdkManager.getSavedAdgroup()

    // Gọi hàm show của IronSource Mediation Debugger
    fun showISMediationDebugger() {
        AdSdkManager.preloadInterstitial()
    }

    // show banner
    fun showBannerAd() {
        AdSdkManager.showBannerWithThrottle(location = 0, isCheckShortDevice = false)
    }

    // @param location vị trí quảng cáo
    fun showBannerAd(location: Int) {
        AdSdkManager.showBannerWithThrottle(location = location, isCheckShortDevice = false)
    }

    // @param isCheckShortDevice có check device có phải là short device không
    fun showBannerAd(isCheckShortDevice: Boolean) {
        AdSdkManager.showBannerWithThrottle(location = 0, isCheckShortDevice = isCheckShortDevice)
    }

    // @param location vị trí quảng cáo
    // @param isCheckShortDevice có check device có phải là short device không
    fun showBannerAd(location: Int, isCheckShortDevice: Boolean) {
        AdSdkManager.showBannerWithThrottle(location = location, isCheckShortDevice = isCheckShortDevice)
    }

    // hide banner
    fun hideBannerAd() {
        AdSdkManager.preloadBanner()
    }

    fun showNative(location: Int, leftRightPadding: Int, topBottomPadding: Int) {
        AdSdkManager.showNativeWithThrottle(location, leftRightPadding, topBottomPadding)
    }


    fun hideNative() {
        AdSdkManager.preloadNative()
    }

    // Show video reward ad
    fun showRewardAd() {
        AdSdkManager.showRewardVideoWithThrottle()
    }

    // Show Interstitial ad
    fun showInterAd() {
        AdSdkManager.showInterstitialWithThrottle()
    }

    // Get online config BMS
    fun getOnlineConfig(): String? = RequestHelper.currentConfig

    /**
     * 商品を購入する
     * @param activity Activity
     * @param productId 商品ID
     */
    fun purchase(activity: Activity, productId: String) {
        if (System.currentTimeMillis() - AdSdkManager.lastAdShowTime < 800L) {
            // Prevent multiple purchase
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        AdSdkManager.lastAdShowTime = System.currentTimeMillis()
        AppLog.logDebug(AppLog.defaultTag, MessageBuilder.build("", "", StringBuilder(), productId))
        AdSdkManager.showLoading()

        if (PurchaseTracker.isPurchaseTrackingEnabled) {
            PurchaseTracker.currentPurchaseProductId = productId
            val billingManager = PurchaseTracker.billingManager
            ThinkingTracker.trackBoolEvent(false, productId)
            billingManager.checkAndPurchase(activity, productId)
            PurchaseTracker.logMatchingSku()
        } else {
            // PurchaseTracker chưa sẵn sàng → thông báo lỗi
            AdSdkManager.hideLoadingDelayed()
            AdSdkManager.callBack?.onPurchaseFail(
                productId, 100000,
                ErrorType.CLIENT_NOT_READY.toString(),
                BillingCode.getMessageByCode(100000)
            )
        }
    }


    /**
     * サブスクリプションを購入する
     * @param activity Activity
     * @param productId 商品ID
     */
    fun subscribe(activity: Activity, productId: String) {
        if (System.currentTimeMillis() - AdSdkManager.lastAdShowTime < 800L) {
            // Prevent multiple subscribe
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        AdSdkManager.lastAdShowTime = System.currentTimeMillis()
        AppLog.logDebug(AppLog.defaultTag, MessageBuilder.build("", "", StringBuilder(), productId))
        AdSdkManager.showLoading()

        if (PurchaseTracker.isPurchaseTrackingEnabled) {
            PurchaseTracker.currentPurchaseProductId = productId
            val billingManager = PurchaseTracker.billingManager
            billingManager.subscribe(activity, productId)
            PurchaseTracker.logMatchingSku()
        } else {
            AdSdkManager.hideLoadingDelayed()
            AdSdkManager.callBack?.onPurchaseFail(
                productId, 100000,
                ErrorType.CLIENT_NOT_READY.toString(),
                BillingCode.getMessageByCode(100000)
            )
        }
    }


    /**
     * 非消耗品の購入済みチェック
     * @param productId 商品ID
     */
    fun isNonConsumablePurchased(productId: String): Boolean {
        val key = MessageBuilder.build("", "", StringBuilder(), productId)
        return PrefsStore.getInstance().getPreferences()?.getBoolean(key, false) ?: false
    }


    /**
     * サブスクリプションの購入済みチェック
     * @param productId 商品ID
     */
    fun isSubscribeValid(productId: String): Boolean {
        val list = PurchaseTracker.purchaseList
        if (list.isNotEmpty()) {
            list.forEach {
                if (productId == it.product) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 自分のアプリ内の商品リストを返却する
     */
    fun getProductList(): List<ProductInfo> {
        val productList = PurchaseTracker.productInfos
        return productList
    }

    fun getPurchaseInfoList(): List<PurchaseInfo> {
        val list = ArrayList<PurchaseInfo>()

        val csProducts: List<PurchaseInfo> = PurchaseTracker.productList
        if (csProducts.isNotEmpty()) {
            list.addAll(csProducts)
        }

        val csPurchases: List<PurchaseInfo> = PurchaseTracker.purchaseList
        if (csPurchases.isNotEmpty()) {
            list.addAll(csPurchases)
        }

        return list
    }

    // IAPストアレビュー表示する
    fun requestReview(activity: Activity) {
        AdSdkManager.showLoadingOnActivity(activity)
    }

    /**
     * FCMトークンを登録する
     */
    fun requestFCMToken() {
        AdSdkManager.requestFcmToken(isRefresh = true)
    }

    /**
     * プッシュクリックを処理する
     * @param activity Activity
     * @param messageIntent Intent
     */
    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        AdSdkManager.onActivityIntent(activity, messageIntent)
    }

    /**
     * 権限リクエスト完了後をコールする
     * @param requestCode Request Code
     * @param permissions 権限
     * @param grantResults Grant Results
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (999 == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
                ThinkingTracker.setUserFlag(true)
            } else {
                AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
                ThinkingTracker.setUserFlag(false)
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    fun onNewIntent(intent: Intent) {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        AdSdkManager.handlePushIntent(intent)
    }


    /**
     * 各Activity#onResumeの時に、このメソッドをコールする
     * @param activity Activity
     */
    fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }

    /**
     * 各Activity#onPauseの時に、このメソッドをコールする
     * @param activity Activity
     */
    fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    /**
     * 各Activity#onDestroyの時に、このメソッドをコールする
     */
    fun onDestroy() {
        AdSdkManager.cancelTimeoutTimer()
        if (PurchaseTracker.isPurchaseTrackingEnabled) {
            val billingManager = PurchaseTracker.billingManager
            if (billingManager.billingClient != null && billingManager.billingClient!!.isReady) {
                billingManager.log(StringDecoder.decode("", ""))
                billingManager.billingClient!!.endConnection()
            }
        }
        NetworkMonitor.unregister()
    }

    val gaId: String?
        /**
         * 広告IDを取得する
         */
        get() {
            if (!AdSdkManager.appAttached) {
                AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
                return ""
            } else {
                return DeviceId.loadStoredId()
            }

        }


    /**
     * Get Version of WCommercialSDK
     * @param context Context
     */

    fun getSDKVersionName(context: Context): String {
        val versionBMS: String =  context.getString(R.string.wonder_os_google_version)

        return versionBMS
    }


    val countryCode: String
        /**
         * マーケット国コードを取得する
         * @return 国コード
         */
        get() = PrefsStore.getInstance().getPreferences()?.getString(StringDecoder.decode("", ""), "") ?: ""


    /**
     * vibrate once
     * @param milliseconds milliseconds vibrate
     */
    fun vibrate(milliseconds: Long) {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        if (!AdSdkManager.appAttached) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        VibrationHelper.vibrate(AdSdkManager.getAppContext(), milliseconds)
    }


    /**
     * 指定したパターンで振動を開始する
     * @param pattern [OFF, ON, OFF, ON, ...] 交互パターン（ミリ秒）
     * @param repeat 何回目のパターン要素からループするか（-1 = ループなし）
     */
    fun vibrate(pattern: LongArray, repeat: Int) {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        if (!AdSdkManager.appAttached) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        VibrationHelper.vibratePattern(AdSdkManager.getAppContext(), pattern, repeat)
    }


    /**
     * 現在の振動を停止する
     */
    fun vibrateCancel() {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        if (!AdSdkManager.appAttached) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        VibrationHelper.cancelVibration(AdSdkManager.getAppContext())
    }

    /**
     * Đăng ký WLogListener.
     * Sau khi đăng ký, flush ngay các log đã bị buffer khi listener chưa sẵn sàng.
     */
    fun setWLogListener(listener: WLogListener) {
        AdSdkManager.logListener = listener
        // Flush buffered logs AppLog đã giữ lại trước khi listener được đăng ký
        val pending = AppLog.pendingLogs
        if (AdSdkManager.debugMode && AdSdkManager.logListener != null && pending.isNotEmpty()) {
            for (entry in pending) {
                val tag = entry.first
                val msg = entry.second
                if (msg.startsWith(StringDecoder.decode("", ""))) {
                    AdSdkManager.logListener?.logE(tag, msg)
                } else {
                    AdSdkManager.logListener?.logD(tag, msg)
                }
            }
            AppLog.pendingLogs.clear()
        }
    }

    // Xác nhận thành công purchase → xóa khỏi cache + queries.
    fun ackPurchase(purchaseToken: String) {
        PurchaseTracker.eventCache.remove(purchaseToken)
        CoroutineScope(Dispatchers.IO).launch {
            RequestHelper.ackOrder(purchaseToken)
        }
    }


    // Truy vấn danh sách orders chưa acknowledge
    fun requestUnAckOrderList() {
        CoroutineScope(Dispatchers.IO).launch {
            RequestHelper.requestUnAckOrders()
        }
    }

    /**
     * 指定したアクティビティがショートデバイスかどうかを返す
     * @param activity
     * @return 判断結果のboolean値
     */
    fun isShortDevice(activity: Activity): Boolean {
        return ScreenUtils.hasWideAspectRatio(activity)
    }

    // Custom events on stage clear
    fun setLevelWin(levelId: Int) {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + levelId + StringDecoder.decode("", ""))

        // Process Adjust event at BMS
        val adjKey = StringDecoder.decode("", "") + levelId
        if (RequestHelper.parsedParams != null && RequestHelper.parsedParams!!.containsKey(adjKey)) {
            AdjustTrackUtils.trackEvent(AdjustEvent(RequestHelper.parsedParams?.get(adjKey)))
        }

        // Process FBA event at BMS
        val fbKey = StringDecoder.decode("", "") + levelId
        if (RequestHelper.resultMap != null && RequestHelper.resultMap!!.containsKey(fbKey)) {
            AnalyticsTracker.logLevelWin(fbKey, RequestHelper.resultMap?.get(fbKey) ?: 0.0)
        }
    }

    /**
     * Show debug panel
     */
    fun showTestPanel() {
        AdSdkManager.trackConsent()
    }

    /**
     * Set remove ad for each ad
     */
    fun setRemoveAd(adBanType: AdBanType, isRemoveAd: Boolean) {
        AdSdkManager.setAdBanned(adBanType, isRemoveAd)
    }

    /**
     * Get remove ad type each ad
     */
    fun isRemoveAd(adBanType: AdBanType): Boolean {
        return AdSdkManager.isAdBanned(adBanType)
    }


}
