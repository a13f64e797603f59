/*
 * Handles the Play Billing client's connection callbacks for one BillingManager. A disconnect, or
 * any setup result other than OK, leaves the manager's connected flag false, logs and calls
 * reconnectBillingService. An OK result sets the flag and starts product queries for the in-app
 * and subscription lists given at construction, each only if it is non-empty. The flag is cleared
 * first in onBillingSetupFinished, so only the OK branch leaves it true.
 */
package billing

import strings.StringDecoder

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams

/**
 * The two product lists are kept by reference, so entries added to them after construction are
 * included in the queries made on a later successful setup.
 */
class BillingSetupListener(
    private val billingManager: BillingManager,
    private val inAppProducts: ArrayList<QueryProductDetailsParams.Product>,
    private val subsProducts: ArrayList<QueryProductDetailsParams.Product>
) : BillingClientStateListener {

    // 断开连接
    override fun onBillingServiceDisconnected() {
        // 标记断开连接
        billingManager.isServiceConnected = false
        // 日志
        billingManager.log(StringDecoder.decode("", ""))
        // 重试
        billingManager.reconnectBillingService()
    }

    // 开启连接
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // 标记断开连接
        billingManager.isServiceConnected = false
        // 判断结果
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // 标记连接
                billingManager.isServiceConnected = true
                // 日志
                billingManager.log(StringDecoder.decode("", ""))
                // 初始化商品
                if (inAppProducts.isNotEmpty()) {
                    // 查询商品
                    billingManager.queryProducts(StringDecoder.decode("", ""), inAppProducts)
                }
                // 初始化订阅
                if (subsProducts.isNotEmpty()) {
                    // 查询商品
                    billingManager.queryProducts(StringDecoder.decode("", ""), subsProducts)
                }
            }
            // Behaves the same as the else branch: it logs and reconnects, with the connected flag
            // left false.
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                // 日志
                billingManager.log(StringDecoder.decode("", ""))
                // 重试
                billingManager.reconnectBillingService()

            }
            else -> {
                // 日志
                billingManager.log(StringDecoder.decode("", ""))
                // 重试
                billingManager.reconnectBillingService()
            }
        }
    }
}
