/*
 * Submits an order for one purchase through ReportClient, passing the product ID and the numeric
 * SKU type from PurchaseTracker. The PurchaseResultCallback built here from the product type,
 * purchase and billing manager receives the result.
 */
package billing

import app.order.ReportClient
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.PurchaseInfo

// 未保存订单号的购买: 先建单, 结果交给 PurchaseResultCallback
class PurchaseProcessingTask(
    private val purchaseInfo: PurchaseInfo,
    private val productType: ProductType,
    private val billingManager: BillingManager
) {

    suspend fun execute() {
        // 提交订单（在IO线程执行）
        ReportClient.submitOrder(
            PurchaseResultCallback(productType, purchaseInfo, billingManager),
            purchaseInfo.product,
            PurchaseTracker.getSkuType(purchaseInfo.product)
        )
    }
}
