/*
 * Reports a billing failure for the product in PurchaseTracker.currentPurchaseProductId, using an
 * empty id when none is set, after logging the response through the manager.
 */
package billing

import ad.loader.AppContext
import com.example.ad_lib.sdk.models.BillingResponse

// 购买错误处理: 关闭加载弹窗并回调购买失败
class BillingErrorHandler {
    companion object {
        fun handleBillingError(manager: BillingManager, response: BillingResponse) {
            manager.log(response.toString())
            AppContext.hideLoadingOnMain()
            AppContext.callBack?.onPurchaseFail(
                PurchaseTracker.currentPurchaseProductId ?: "",
                response.code,
                response.errorType.toString(),
                response.message
            )
        }
    }
}
