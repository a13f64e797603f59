/*
 * Gives the host app one entry point for ads, billing, push handling, analytics events, vibration
 * and log forwarding, and passes each call on to helpers such as AppContext, PurchaseTracker,
 * RequestHelper and the utility classes. Process-wide state lives in AppContext fields that these
 * methods read and write: the application, the registered callBack, the current activity
 * reference, lastPurchaseTime, debugMode and the log listener. init should run first, then
 * registerSDKCallBack from an Activity. Several methods check AppContext.appAttached and return
 * early without acting until it is set. purchase and subscribe share one debounce timestamp, and
 * the lifecycle hooks forward to IronSource, the billing client and NetworkMonitor.
 */
package com.example.ad_lib.sdk

import strings.StringDecoder


import ad.loader.AppContext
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
import kotlin.jvm.internal.Ref
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object WCommercialSDK {

    /**
     * Stores the application even in secondary processes, but only the main process runs the full
     * AppContext.init setup.
     */
    fun init(application: Application) {
        AppContext.application = application
        if (AppContext.isMainProcess(application)) {
            AppContext.init(application)
        }
    }

    /**
     * Runs the same steps as init(application): stores the application, then sets up AppContext
     * only in the main process.
     */
    fun init(application: Application, isTrackCrash: Boolean) {
        AppContext.application = application
        if (AppContext.isMainProcess(application)) {
            AppContext.init(application)
        }
    }

    /**
     * Besides general logging, debugMode also decides whether setWLogListener flushes buffered
     * logs.
     */
    fun setOpenLog(isOpenLog: Boolean) {
        AppContext.debugMode = isOpenLog
    }

    /**
     * The activity reference is stored before any guard, so a call that returns early still
     * updates currentActivityRef. Outside the main process, or before appAttached is set, callBack
     * is not stored and no config or push handling runs.
     */
    fun registerSDKCallBack(activity: Activity, adCallBack: WCommercialSDKCallBack) {
        AppContext.currentActivityRef = SoftReference(activity)
        if (!AppContext.isMainProcess(activity)) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        if (!AppContext.appAttached) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        AppContext.currentActivityRef = SoftReference(activity)
        AppContext.callBack = adCallBack
        // If the Facebook SDK is not initialized yet, no new logger is made and appEventsLogger
        // keeps its earlier value.
        if (FacebookSdk.isInitialized()) {
            AppContext.appEventsLogger = AppEventsLogger.newLogger(activity)
        }
        // An Adjust result flagged as pending before a callback existed is delivered here. The
        // flag is cleared before the call, so a later registration does not deliver it again.
        if (AppContext.adjustCallbackPending) {
            AppContext.adjustCallbackPending = false
            AppContext.callBack?.onAdjustCallBack(true)
        }
        // Cờ cục bộ: chỉ gọi callback một lần
        RequestHelper.configCallback = BmsConfigCallback(Ref.BooleanRef())
        // Three cases: config already present gives onCall(true); config absent with configFailed
        // set gives onCall(false); config absent and not failed calls nothing here, and the
        // callback simply stays stored in RequestHelper.configCallback.
        val currentConfig: String? = RequestHelper.onlineConfig
        if (currentConfig.isNullOrEmpty()) {
            if (RequestHelper.configFailed) {
                RequestHelper.configCallback?.onCall(false)
            }
        } else {
            RequestHelper.configCallback?.onCall(true)
        }
        // The launching intent is handled last, after callBack has been stored.
        AppContext.handlePushIntent(activity.intent)
    }

    // trả về creative name đã được lưu
    val creative: String
        get() = AppContext.savedCreative

    // trả về campaign name đã được lưu
    val campaign: String
        get() = AppContext.savedCampaign

    // trả về network name đã được lưu
    val network: String
        get() = AppContext.savedNetwork

    // trả về adgroup name đã được lưu
    val adgroup: String
        get() = AppContext.savedAdgroup

    // Gọi hàm show của IronSource Mediation Debugger
    fun showISMediationDebugger() {
        AppContext.openTestSuiteOnMain()
    }

    // show banner
    fun showBannerAd() {
        // All four showBannerAd overloads end in showBannerWithThrottle; an omitted argument
        // becomes location 0 or isCheckShortDevice false.
        AppContext.showBannerWithThrottle(location = 0, isCheckShortDevice = false)
    }

    // @param location vị trí quảng cáo
    fun showBannerAd(location: Int) {
        AppContext.showBannerWithThrottle(location = location, isCheckShortDevice = false)
    }

    // @param isCheckShortDevice có check device có phải là short device không
    fun showBannerAd(isCheckShortDevice: Boolean) {
        AppContext.showBannerWithThrottle(location = 0, isCheckShortDevice = isCheckShortDevice)
    }

    // @param location vị trí quảng cáo
    // @param isCheckShortDevice có check device có phải là short device không
    fun showBannerAd(location: Int, isCheckShortDevice: Boolean) {
        AppContext.showBannerWithThrottle(location = location, isCheckShortDevice = isCheckShortDevice)
    }

    // hide banner
    fun hideBannerAd() {
        AppContext.hideBannerOnMain()
    }

    /**
     * Both padding values are passed unchanged to the throttled native call; nothing is checked
     * here.
     */
    fun showNative(location: Int, leftRightPadding: Int, topBottomPadding: Int) {
        AppContext.showNativeWithThrottle(location, leftRightPadding, topBottomPadding)
    }


    fun hideNative() {
        AppContext.hideNativeOnMain()
    }

    // Show video reward ad
    fun showRewardAd() {
        AppContext.showRewardVideoWithThrottle()
    }

    // Show Interstitial ad
    fun showInterAd() {
        AppContext.showInterstitialWithThrottle()
    }

    // Get online config BMS
    fun getOnlineConfig(): String? = RequestHelper.onlineConfig

    /**
     * 商品を購入する
     * @param activity Activity
     * @param productId 商品ID
     */
    fun purchase(activity: Activity, productId: String) {
        // Debounce: a call within 800 ms of the last accepted purchase or subscribe is dropped
        // with only a log and no callback. purchase and subscribe share lastPurchaseTime, so a
        // subscribe 500 ms after a purchase is ignored. The timestamp is updated only when a call
        // gets past this check.
        if (System.currentTimeMillis() - AppContext.lastPurchaseTime < 800L) {
            // Prevent multiple purchase
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        AppContext.lastPurchaseTime = System.currentTimeMillis()
        AppLog.logDebug(AppLog.defaultTag, MessageBuilder.buildMessage("", "", StringBuilder(), productId))
        // Loading is shown before the readiness check. Only the not-ready branch hides it again in
        // this method.
        AppContext.showLoadingOnMain()

        if (PurchaseTracker.billingReady) {
            PurchaseTracker.currentPurchaseProductId = productId
            val billingManager = PurchaseTracker.billingManager
            // This event is recorded only on the purchase path; subscribe does not record it.
            ThinkingTracker.trackBoolEvent(false, productId)
            billingManager.checkAndPurchase(activity, productId)
            PurchaseTracker.logMatchingSku()
        } else {
            // PurchaseTracker chưa sẵn sàng → thông báo lỗi
            AppContext.hideLoadingOnMain()
            // If no callback was registered, callBack is null and the not-ready failure is
            // reported to no one.
            AppContext.callBack?.onPurchaseFail(
                productId, BillingCode.CODE_CLIENT_NOT_READY,
                ErrorType.CLIENT_NOT_READY.toString(),
                BillingCode.getMessageByCode(BillingCode.CODE_CLIENT_NOT_READY)
            )
        }
    }


    /**
     * サブスクリプションを購入する
     * @param activity Activity
     * @param productId 商品ID
     */
    fun subscribe(activity: Activity, productId: String) {
        // Uses the same 800 ms window and lastPurchaseTime as purchase, so the two calls block
        // each other.
        if (System.currentTimeMillis() - AppContext.lastPurchaseTime < 800L) {
            // Prevent multiple subscribe
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        AppContext.lastPurchaseTime = System.currentTimeMillis()
        AppLog.logDebug(AppLog.defaultTag, MessageBuilder.buildMessage("", "", StringBuilder(), productId))
        AppContext.showLoadingOnMain()

        if (PurchaseTracker.billingReady) {
            PurchaseTracker.currentPurchaseProductId = productId
            val billingManager = PurchaseTracker.billingManager
            // Subscriptions go through billingManager.purchase, while one-time products go through
            // checkAndPurchase.
            billingManager.purchase(activity, productId)
            PurchaseTracker.logMatchingSku()
        } else {
            AppContext.hideLoadingOnMain()
            AppContext.callBack?.onPurchaseFail(
                productId, BillingCode.CODE_CLIENT_NOT_READY,
                ErrorType.CLIENT_NOT_READY.toString(),
                BillingCode.getMessageByCode(BillingCode.CODE_CLIENT_NOT_READY)
            )
        }
    }


    /**
     * 非消耗品の購入済みチェック
     * @param productId 商品ID
     */
    fun isNonConsumablePurchased(productId: String): Boolean {
        // The preference key is built from productId by MessageBuilder. Missing preferences or a
        // missing key both give false.
        val key = MessageBuilder.buildMessage("", "", StringBuilder(), productId)
        return PrefsStore.getInstance().getPreferences()?.getBoolean(key, false) ?: false
    }


    /**
     * サブスクリプションの購入済みチェック
     * @param productId 商品ID
     */
    fun isSubscribeValid(productId: String): Boolean {
        // Linear scan of active subscriptions: the first entry whose product equals productId
        // returns true, and an empty list gives false.
        val list = PurchaseTracker.activeSubscriptions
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
        return PurchaseTracker.productInfos
    }

    fun getPurchaseInfoList(): List<PurchaseInfo> {
        // A fresh list holds owned in-app purchases first, then active subscriptions. Entries are
        // not de-duplicated, and the empty checks only skip addAll.
        val list = ArrayList<PurchaseInfo>()

        val csProducts: List<PurchaseInfo> = PurchaseTracker.ownedInAppPurchases
        if (csProducts.isNotEmpty()) {
            list.addAll(csProducts)
        }

        val csPurchases: List<PurchaseInfo> = PurchaseTracker.activeSubscriptions
        if (csPurchases.isNotEmpty()) {
            list.addAll(csPurchases)
        }

        return list
    }

    // IAPストアレビュー表示する
    fun requestReview(activity: Activity) {
        AppContext.showReview(activity)
    }

    /**
     * FCMトークンを登録する
     */
    fun requestFCMToken() {
        // getToken = true is passed on every call from this method.
        AppContext.requestFcmToken(getToken = true)
    }

    /**
     * プッシュクリックを処理する
     * @param activity Activity
     * @param messageIntent Intent
     */
    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        AppContext.onLaunchIntent(activity, messageIntent)
    }

    /**
     * 権限リクエスト完了後をコールする
     * @param requestCode Request Code
     * @param permissions 権限
     * @param grantResults Grant Results
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 999 is handled. Only the first grant result is read, and an empty
        // result array counts as denied, which sets the ThinkingTracker user flag to false.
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
        // Handled the same way as the launch intent in registerSDKCallBack.
        AppContext.handlePushIntent(intent)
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
        // Cancels the timeout timer first. The billing connection is ended only when billing is
        // ready and the client exists and reports isReady. The network monitor is unregistered in
        // every case.
        AppContext.cancelTimeoutTimer()
        if (PurchaseTracker.billingReady) {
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
            // Before the app is attached this returns an empty string. After that it returns
            // whatever DeviceId.loadStoredId gives, which the nullable type allows to be null.
            if (!AppContext.appAttached) {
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
        // Read from a string resource, so the value comes from resources rather than code.
        return context.getString(R.string.wonder_os_google_version)
    }


    /**
     * Reads a stored string preference. Missing preferences or a missing key both give an empty
     * string.
     */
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
        // The first log happens even when the call is then rejected because the app is not
        // attached. Vibration uses the application context, not an activity.
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        if (!AppContext.appAttached) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        VibrationHelper.vibrate(AppContext.getApplication(), milliseconds)
    }


    /**
     * 指定したパターンで振動を開始する
     * @param pattern [OFF, ON, OFF, ON, ...] 交互パターン（ミリ秒）
     * @param repeat 何回目のパターン要素からループするか（-1 = ループなし）
     */
    fun vibrate(pattern: LongArray, repeat: Int) {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        if (!AppContext.appAttached) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        // pattern and repeat are passed through unchecked after the attach guard.
        VibrationHelper.vibratePattern(AppContext.getApplication(), pattern, repeat)
    }


    /**
     * 現在の振動を停止する
     */
    fun vibrateCancel() {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        if (!AppContext.appAttached) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        // Cancels through the application context, behind the same attach guard as the vibrate
        // methods.
        VibrationHelper.cancelVibration(AppContext.getApplication())
    }

    /**
     * Đăng ký WLogListener.
     * Sau khi đăng ký, flush ngay các log đã bị buffer khi listener chưa sẵn sàng.
     */
    fun setWLogListener(listener: WLogListener) {
        // The listener is stored before the flush, so later logs can reach it directly. Buffered
        // entries are flushed only when debugMode is on, a listener is set and the buffer is not
        // empty. With debugMode off the buffer is kept as it is.
        AppContext.logListener = listener
        // Flush buffered logs AppLog đã giữ lại trước khi listener được đăng ký
        val pending = AppLog.pendingLogs
        // The buffer's lock is held while it is iterated and cleared, so the loop and the clear
        // act on the same contents.
        synchronized(pending) {
            if (AppContext.debugMode && AppContext.logListener != null && pending.isNotEmpty()) {
                for (entry in pending) {
                    val tag = entry.first
                    val msg = entry.second
                    // Each entry is a tag/message pair; a message starting with the decoded prefix
                    // goes to logE, and any other message goes to logD.
                    if (msg.startsWith(StringDecoder.decode("", ""))) {
                        AppContext.logListener?.logE(tag, msg)
                    } else {
                        AppContext.logListener?.logD(tag, msg)
                    }
                }
                AppLog.pendingLogs.clear()
            }
        }
    }

    // Xác nhận thành công purchase → xóa khỏi cache + queries.
    fun ackPurchase(purchaseToken: String) {
        // The token is removed from the local unacknowledged cache at once, before the server
        // acknowledgement runs on an IO coroutine. Any result or failure of ackOrder is not
        // reported back to the caller.
        PurchaseTracker.unAckedPurchases.remove(purchaseToken)
        CoroutineScope(Dispatchers.IO).launch {
            RequestHelper.ackOrder(purchaseToken)
        }
    }


    // Truy vấn danh sách orders chưa acknowledge
    fun requestUnAckOrderList() {
        // Runs in a new IO scope that is not tied to any lifecycle; this method returns nothing,
        // and the results are handled inside RequestHelper.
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
        // "Short device" here means whatever ScreenUtils.hasWideAspectRatio returns for this
        // activity.
        return ScreenUtils.hasWideAspectRatio(activity)
    }

    // Custom events on stage clear
    fun setLevelWin(levelId: Int) {
        // For levelId 5, each lookup key is its decoded prefix followed by "5".
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + levelId + StringDecoder.decode("", ""))

        // Process Adjust event at BMS
        val adjKey = StringDecoder.decode("", "") + levelId
        // The Adjust event is sent only when the BMS token map exists and has this level's key.
        if (RequestHelper.adjustLevelTokens != null && RequestHelper.adjustLevelTokens!!.containsKey(adjKey)) {
            AdjustTrackUtils.trackEvent(AdjustEvent(RequestHelper.adjustLevelTokens?.get(adjKey)))
        }

        // Process FBA event at BMS
        val fbKey = StringDecoder.decode("", "") + levelId
        // The Facebook level-win event is logged only when the value map has the key. A null
        // stored value is sent as 0.0.
        if (RequestHelper.fbLevelWinValues != null && RequestHelper.fbLevelWinValues!!.containsKey(fbKey)) {
            AnalyticsTracker.logLevelWin(fbKey, RequestHelper.fbLevelWinValues?.get(fbKey) ?: 0.0)
        }
    }

    /**
     * Show debug panel
     */
    fun showTestPanel() {
        AppContext.showTestPanelOnMain()
    }

    /**
     * Set remove ad for each ad
     */
    fun setRemoveAd(adBanType: AdBanType, isRemoveAd: Boolean) {
        // Per-ad-type ban flags are kept in AppContext; isRemoveAd reads back the same flag.
        AppContext.setAdBanned(adBanType, isRemoveAd)
    }

    /**
     * Get remove ad type each ad
     */
    fun isRemoveAd(adBanType: AdBanType): Boolean {
        return AppContext.isAdBanned(adBanType)
    }


}
