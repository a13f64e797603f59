/*
 * Holds process-wide billing state in one object: whether billing is configured and connected, the
 * queried products, confirmed purchases, and purchases the game has not yet acknowledged.
 * getSkuType maps a queried product to the numeric type used when an order is submitted.
 * trackPurchase sends a purchase's price to Adjust as revenue.
 */
package billing

import ad.loader.AppContext
import app.util.AppLog
import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.sdk.AdjustTrackUtils
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import java.util.concurrent.ConcurrentHashMap

// 内购全局状态
object PurchaseTracker {
    // gpConfig 中配置了商品
    var purchaseEnabled = false

    // BillingManager 已创建并连接
    var billingReady = false

    /**
     * Must be assigned before it is first read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingManager: BillingManager

    // 当前购买的商品
    var currentPurchaseProductId: String? = null

    // 商品ID -> 美元价格
    val dollarPrices: MutableMap<String, String> = HashMap()

    // 商品组是否已查询完成
    val productGroupFetched: MutableMap<String, Boolean> = HashMap()

    // 已查询到的全部商品
    val productInfos: MutableList<ProductInfo> = ArrayList()

    // 已确认的一次性商品
    val ownedInAppPurchases = ArrayList<PurchaseInfo>()

    // 已确认的订阅
    val activeSubscriptions = ArrayList<PurchaseInfo>()

    // 已回调给游戏、游戏尚未 ack 的购买 (按 purchaseToken); 主线程与 OkHttp 线程都会访问
    val unAckedPurchases: MutableMap<String, PurchaseInfo> = ConcurrentHashMap()

    /**
     * Logs the product and type of each queried product whose ID equals currentPurchaseProductId,
     * and logs nothing when that ID is null or matches nothing.
     */
    fun logMatchingSku() {
        for (info in productInfos) {
            if (info.product == currentPurchaseProductId) {
                AppLog.logDebug(AppLog.defaultTag, "${info.product} ${info.skuProductType}")
            }
        }
    }

    // 1 = 消耗品, 2 = 非消耗品, 3 = 订阅
    fun getSkuType(productId: String): Int {
        // Takes the first queried product with this ID. An unknown ID, or one not queried yet,
        // gives null and falls to 3, the same result as a subscription.
        return when (productInfos.firstOrNull { it.product == productId }?.skuProductType) {
            SkuProductType.CONSUMABLE -> 1
            SkuProductType.NON_CONSUMABLE -> 2
            else -> 3
        }
    }

    // 上报内购收入 (Adjust 内购事件)
    fun trackPurchase(purchase: PurchaseInfo, orderId: String) {
        // When the SDK config or its gpConfig is absent, the event token passed here is null.
        val event = AdjustEvent(AppContext.loadSdkConfig()?.gpConfig?.adjust_event_key)
        // Converts micros to whole units, so 4_990_000 micros becomes 4.99 in the product's
        // currency code.
        event.setRevenue(purchase.productInfo.priceAmountMicros / 1000000.0, purchase.productInfo.priceCurrencyCode)
        // Using the order ID as the deduplication ID lets Adjust drop a repeated report of the
        // same order.
        event.setDeduplicationId(orderId)
        AdjustTrackUtils.trackEvent(event)
    }
}
