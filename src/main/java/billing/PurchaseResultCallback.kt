/*
 * Handles the result of the order step for one purchase and is passed on as a four-argument
 * function that returns Boolean. On success it reports a paid event and asks BillingManager to
 * acknowledge the purchase. On failure it reports the failure and posts a platform-error
 * notification to the main thread. Products of type COMBINED skip both analytics events.
 */
package billing

import strings.StringDecoder

import android.os.Handler
import android.os.Looper
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.PurchaseInfo

class PurchaseResultCallback(
    private val productType: ProductType,
    private val purchase: PurchaseInfo,
    private val billingManager: BillingManager
) : (Boolean, String, Int, String) -> Boolean {

    override fun invoke(
        success: Boolean,
        orderId: String,
        errorCode: Int,
        errorMessage: String
    ): Boolean {
        if (success) {
            // 处理成功回调
            // 上报TA订单支付成功
            if (productType != ProductType.COMBINED)
                // For COMBINED this event is skipped and acknowledgePurchase gets false as its
                // third argument; every other type tracks the event and passes true.
                ThinkingTracker.trackFlaggedEvent(
                    purchase.product,
                    true,
                    true,
                    orderId,
                    0,
                    ""
                )


            // 确认购买
            billingManager.acknowledgePurchase(
                purchase,
                orderId,
                productType != ProductType.COMBINED
            )


        } else {
            // 上报TA订单支付失败
            if (productType != ProductType.COMBINED)
                // The failure event carries errorCode and errorMessage, where the success event
                // passes 0 and an empty message.
                ThinkingTracker.trackFlaggedEvent(
                    purchase.product,
                    false,
                    false,
                    orderId,
                    errorCode,
                    errorMessage
                )

            // 处理错误回调
            // 主线程执行
            val handler = Handler(Looper.getMainLooper())
            // Only the error callback is posted to the main looper; acknowledgePurchase in the
            // success branch runs on the calling thread.
            handler.post(Runnable {
                notifyPlatformError(billingManager,errorCode)
            })
        }
        // Returns true for both outcomes.
        return true
    }

    /**
     * Nothing is reported when errorHandler is null; otherwise errorCode is passed through
     * unchanged inside a PLATFORM_ERROR response.
     */
    private fun notifyPlatformError(billingManager: BillingManager, errorCode: Int) {
        // 回调接口
        if (billingManager.errorHandler != null) {
            // 平台错误回调
            BillingErrorHandler.handleBillingError(
                billingManager,
                BillingResponse(
                    ErrorType.PLATFORM_ERROR,
                    StringDecoder.decode("", ""),
                    errorCode
                )
            )

        }
    }
}
