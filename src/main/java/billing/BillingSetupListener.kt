package billing

import strings.StringDecoder

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams

class BillingSetupListener(
    private val instance: BillingManager,
    private val purchasesInApp: ArrayList<QueryProductDetailsParams.Product>,
    private val purchasesSubs: ArrayList<QueryProductDetailsParams.Product>
) : BillingClientStateListener {

    // 断开连接
    override fun onBillingServiceDisconnected() {
        // 标记断开连接
        instance.isServiceConnected = false
        // 日志
        instance.log(StringDecoder.decode("", ""))
        // 重试
        instance.reconnectBillingService()
    }

    // 开启连接
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // 标记断开连接
        instance.isServiceConnected = false
        // 判断结果
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // 标记连接
                instance.isServiceConnected = true
                // 日志
                instance.log(StringDecoder.decode("", ""))
                // 初始化商品
                if (purchasesInApp.isNotEmpty()) {
                    // 查询商品
                    instance.queryProducts(StringDecoder.decode("", ""), purchasesInApp)
                }
                // 初始化订阅
                if (purchasesSubs.isNotEmpty()) {
                    // 查询商品
                    instance.queryProducts(StringDecoder.decode("", ""), purchasesSubs)
                }
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                // 日志
                instance.log(StringDecoder.decode("", ""))
                // 重试
                instance.reconnectBillingService()

            }
            else -> {
                // 日志
                instance.log(StringDecoder.decode("", ""))
                // 重试
                instance.reconnectBillingService()
            }
        }
    }
}
