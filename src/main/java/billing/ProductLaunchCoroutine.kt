/*
 * Starts a purchase by looking up the product's SKU type in PurchaseTracker and submitting an
 * order through ReportClient, with a CreateOrderResultCallback bound to this manager, activity and
 * product id.
 */
package billing

import android.app.Activity
import app.order.ReportClient

// 商品启动协程
class ProductLaunchCoroutine(
    private val productId: String,
    private val billingManager: BillingManager,
    private val activity: Activity
) {

    suspend fun execute() {
        // 获取商品类型
        val skuType = PurchaseTracker.getSkuType(productId)
        // 提交订单（在IO线程执行）
        ReportClient.submitOrder(
            CreateOrderResultCallback(
                billingManager, activity, productId
            ), productId, skuType
        )

    }
}
