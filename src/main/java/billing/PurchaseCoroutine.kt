/*
 * Verifies a completed purchase through ReportClient.checkPurchase and turns the verdict into
 * local state, analytics and app callbacks. execute records the product as the current one, then
 * passes the purchase data, revenue and order id to the check, whose callback goes to
 * handlePurchaseResult. That method writes two PrefsStore entries and then posts work to the main
 * thread: consumables go to notifyPurchaseSuccess, other types go to recordPurchase, and a failed
 * check goes to notifyConsumeError. Each posted helper acts only when billingManager.errorHandler
 * is set, and the posted steps run after handlePurchaseResult has already returned true.
 */
package billing

import strings.StringDecoder

import android.os.Handler
import android.os.Looper
import ad.loader.AppContext
import ad.loader.MessageBuilder
import app.order.ReportClient
import app.util.AppLog
import app.util.PrefsStore
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

// 购买协程
class PurchaseCoroutine(
    private val purchaseInfo: PurchaseInfo,
    private val config: SDKConfig,
    private val payType: Int,
    private val dollarRevenue: String,
    private val revenue: Double,
    private val currency: String?,
    private val orderId: String,
    private val productInfo: ProductInfo,
    private val billingManager: BillingManager,
    private val autoAcknowledge: Boolean
) {

    // 执行协程
    suspend fun execute() {
        // 记录当前商品
        PurchaseTracker.currentPurchaseProductId=purchaseInfo.product
        // 建单（在IO线程执行）
        ReportClient.checkPurchase(config.requestConfig.app_id , {
            // Forwards the four verdict values, together with this instance's fields, to
            // handlePurchaseResult. The currency argument passed below uses !!, so a null currency
            // throws NullPointerException before checkPurchase is entered.
            isSuccess, code, message, isTestPurchase ->
            // 创建订单回调
            handlePurchaseResult(
                purchaseInfo,
                orderId,
                productInfo,
                billingManager,
                autoAcknowledge,
                isSuccess,
                code,
                message,
                isTestPurchase
            )
        }, purchaseInfo.originalJson,purchaseInfo.signature, payType, purchaseInfo.product, dollarRevenue, revenue, currency!!, orderId)

    }

    /**
     * handlePurchaseResult takes all its inputs as arguments, so it needs no PurchaseCoroutine
     * instance.
     */
    companion object {
        // 通知支付成功
        private fun notifyPurchaseSuccess(
            billingManager: BillingManager,
            purchase: PurchaseInfo,
            isTestPurchase: Boolean,
            orderId: String,
            autoAcknowledge: Boolean,

            ) {
            // 回调接口
            if (billingManager.errorHandler != null) {
                // For consumables nothing is added to the owned or subscription caches. The token
                // still goes into unAckedPurchases, where a repeated token overwrites the earlier
                // entry, and the product's PrefsStore flag is set to true. Non-test purchases are
                // reported through trackPurchase; test ones only log the raw JSON.
                AppLog.logDebug(StringDecoder.decode("", ""), StringDecoder.decode("", "") + purchase.product + StringDecoder.decode("", "") + isTestPurchase)
                // 添加到事件缓存
                PurchaseTracker.unAckedPurchases[purchase.purchaseToken] = purchase
                // 标记已购买
                PrefsStore.getInstance()
                    .put(MessageBuilder.buildMessage("", "", StringBuilder(), purchase.product), true)
                // 回调成功
                AppContext.callBack?.onPurchaseSuccess(purchase)
                // 上报TA购买事件
                ThinkingTracker.trackBoolValueEvent(
                    autoAcknowledge,
                    purchase.product,
                    orderId,
                )

                // 非订阅商品
                if (!isTestPurchase) {
                    // 上报购买凭证
                    PurchaseTracker.trackPurchase(
                        purchase,
                        orderId,
                    )
                } else {
                    // 订阅商品
                    AppLog.logError(AppLog.defaultTag, StringDecoder.decode("", "") + purchase.originalJson)
                }
            }

        }

        // 通知消耗错误
        private fun notifyConsumeError(
            billingManager: BillingManager,
            message: String,
            code: Int
        ) {
            // 错误回调
            if (billingManager.errorHandler != null) {
                // 处理异常
                BillingErrorHandler.handleBillingError(
                    billingManager,
                    BillingResponse(
                        ErrorType.CONSUME_ERROR,
                        message,
                        code
                    )
                )

            }

        }

        // 记录购买并通知支付成功
        private fun recordPurchase(
            billingManager: BillingManager,
            purchase: PurchaseInfo,
            isTestPurchase: Boolean,
            orderId: String,
            autoAcknowledge: Boolean,

            ) {
            // 回调接口
            if (billingManager.errorHandler != null) {
                // Follows the same reporting sequence as notifyPurchaseSuccess, preceded by
                // caching by type. NON_CONSUMABLE goes into ownedInAppPurchases and sets the
                // PrefsStore flag, and SUBSCRIPTION goes into activeSubscriptions. Any other type
                // is cached nowhere but is still reported.
                AppLog.logDebug(StringDecoder.decode("", ""), StringDecoder.decode("", "") + purchase.product + StringDecoder.decode("", "") + isTestPurchase)
                // 非消耗型商品
                if (purchase.skuProductType == SkuProductType.NON_CONSUMABLE) {
                    // 不在本地缓存中则加入
                    var exists = false
                    // Deduplication is by product id, not by token, so a second purchase of a
                    // product already in the list leaves the earlier PurchaseInfo in place.
                    for (item in PurchaseTracker.ownedInAppPurchases) {
                        if (item.product == purchase.product) {
                            exists = true
                            break
                        }
                    }
                    if (!exists) {
                        PurchaseTracker.ownedInAppPurchases.add(purchase)
                    }
                    // 标记已购买
                    PrefsStore.getInstance()
                        .put(MessageBuilder.buildMessage("", "", StringBuilder(), purchase.product), true)
                } else if (purchase.skuProductType == SkuProductType.SUBSCRIPTION) {
                    // 订阅商品
                    // 不在本地缓存中则加入
                    var exists = false
                    // This uses the same product-id scan for subscriptions: a later purchase of
                    // the same product with a new token does not replace the cached entry.
                    for (item in PurchaseTracker.activeSubscriptions) {
                        if (item.product == purchase.product) {
                            exists = true
                            break
                        }
                    }
                    if (!exists) {
                        PurchaseTracker.activeSubscriptions.add(purchase)
                    }
                }
                // 添加到事件缓存
                PurchaseTracker.unAckedPurchases[purchase.purchaseToken] = purchase
                // 回调成功
                AppContext.callBack?.onPurchaseSuccess(purchase)
                // 上报TA购买事件
                ThinkingTracker.trackBoolValueEvent(
                    autoAcknowledge,
                    purchase.product,
                    orderId,
                )
                // 非订阅商品
                if (!isTestPurchase) {
                    // 上报购买凭证
                    PurchaseTracker.trackPurchase(
                        purchase,
                        orderId,
                    )
                } else {
                    // 订阅商品
                    AppLog.logError(AppLog.defaultTag, StringDecoder.decode("", "") + purchase.originalJson)
                }
            }

        }

        // 创建订单回调结果
        fun handlePurchaseResult(
            purchase: PurchaseInfo,
            orderId: String,
            productInfo: ProductInfo,
            billingManager: BillingManager,
            autoAcknowledge: Boolean,
            success: Boolean,
            billingErrorCode: Int,
            message: String,
            isTestPurchase: Boolean
        ): Boolean {
            // 按购买令牌缓存
            PrefsStore.getInstance()
                .put(StringDecoder.decode("", "") + purchase.purchaseToken, orderId)

            // 按商品清空缓存
            PrefsStore.getInstance()
                .put(StringDecoder.decode("", "") + productInfo.product, "")

            // 根据建单结果处理
            if (success) {
                // The two PrefsStore writes above run on either outcome: the token is mapped to
                // orderId and the product's entry is overwritten. Only CONSUMABLE takes this
                // branch; NON_CONSUMABLE, SUBSCRIPTION and any other type go to recordPurchase.
                if (purchase.skuProductType == SkuProductType.CONSUMABLE){
                    // 主线程执行
                    val handler = Handler(Looper.getMainLooper())
                    // Posting defers the helper to the main looper, so callbacks and cache writes
                    // happen on the main thread whichever thread checkPurchase calls back on.
                    handler.post(Runnable {
                        notifyPurchaseSuccess(billingManager, purchase, isTestPurchase, orderId, autoAcknowledge)

                    })
                } else {
                    // 非消耗类型商品
                    // 主线程执行
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(Runnable {
                        recordPurchase(billingManager, purchase, isTestPurchase, orderId, autoAcknowledge)

                    })
                }

            } else {
                // 建单失败
                val str =
                    MessageBuilder.buildMessage("", "", StringBuilder(), message)

                // The failure message is wrapped by MessageBuilder and logged at once on the
                // calling thread, before the error callback is posted.
                billingManager.log(str)
                // 主线程执行
                val handler = Handler(Looper.getMainLooper())
                // A failed check is reported to BillingErrorHandler as ErrorType.CONSUME_ERROR,
                // carrying the check's code and message.
                handler.post(Runnable {
                    notifyConsumeError(billingManager, message, billingErrorCode)

                })
            }


            // Returns true whatever the verdict; the posted work has not yet run when this
            // returns.
            return true
        }
    }

}
