/*
 * Matches the CreateOrderListener shape and always returns true. On failure, BillingErrorHandler
 * runs only when the manager has an errorHandler set. Otherwise the failure is tracked and nothing
 * else happens here.
 */
package billing

import strings.StringDecoder

import android.app.Activity
import app.util.PrefsStore
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.models.BillingResponse

// 建单结果回调 (主线程): 成功则按商品保存订单号并拉起支付
class CreateOrderResultCallback(
    private val billingManager: BillingManager,
    private val activity: Activity,
    private val productId: String
) : (Boolean, String, Int, String) -> Boolean {

    override fun invoke(
        success: Boolean,
        orderId: String,
        errorCode: Int,
        errorMessage: String
    ): Boolean {
        if (success) {
            // 上报TA建单成功
            ThinkingTracker.trackFlaggedEvent(productId, true, true, orderId, 0, "")
            // 按商品保存订单号
            PrefsStore.getInstance().put(StringDecoder.decode("", "") + productId, orderId)
            // 拉起支付
            billingManager.launchBillingFlow(activity, productId)
        } else {
            // 上报TA建单失败
            ThinkingTracker.trackFlaggedEvent(productId, false, false, orderId, errorCode, errorMessage)
            if (billingManager.errorHandler != null) {
                BillingErrorHandler.handleBillingError(
                    billingManager,
                    BillingResponse(ErrorType.PLATFORM_ERROR, errorMessage, errorCode)
                )
            }
        }
        return true
    }
}
