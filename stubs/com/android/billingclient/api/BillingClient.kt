// Stand-in for com.android.billingclient.api.BillingClient (Play Billing): a local store with no Play behind it.
// It connects OK on the main thread and answers unpaid: the store holds no products and no purchases, and a
// billing flow ends USER_CANCELED. Only a test may put products and a paid purchase into `products` / `purchases`;
// a flow for a product that has a purchase in the store then answers OK with that purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

class BillingClient private constructor(
    private val listener: PurchasesUpdatedListener?,
) {
    companion object {
        private const val TAG = "PlayBilling"

        /** The store's products: empty unless a test puts some in. */
        @JvmField
        val products: MutableList<ProductDetails> = mutableListOf()

        /** The store's paid purchases: empty unless a test puts some in. */
        @JvmField
        val purchases: MutableList<Purchase> = mutableListOf()

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases(params: PendingPurchasesParams): Builder = this

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): BillingClient = BillingClient(listener)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var isReady: Boolean = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post {
            isReady = true
            Log.i(TAG, "startConnection: OK")
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        isReady = false
        Log.i(TAG, "endConnection")
    }

    private fun result(): BillingResult =
        BillingResult(if (isReady) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED)

    fun isFeatureSupported(feature: String): BillingResult = result()

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val result = result()
        val found = if (result.responseCode != BillingResponseCode.OK) emptyList() else synchronized(products) {
            products.filter { p -> params.productList.any { it.productId == p.productId && it.productType == p.productType } }
        }
        Log.i(TAG, "queryProductDetailsAsync: ${result.responseCode}, ${found.size} product(s)")
        mainHandler.post { listener.onProductDetailsResponse(result, found) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val result = result()
        val found = if (result.responseCode != BillingResponseCode.OK) emptyList() else synchronized(purchases) {
            purchases.filter { purchase ->
                purchase.products.any { id -> products.any { it.productId == id && it.productType == params.productType } }
            }
        }
        Log.i(TAG, "queryPurchasesAsync(${params.productType}): ${result.responseCode}, ${found.size} purchase(s)")
        mainHandler.post { listener.onQueryPurchasesResponse(result, found) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val result = result()
        if (result.responseCode != BillingResponseCode.OK) return result
        val ids = params.productDetailsParamsList.map { it.productDetails.productId }
        val paid = synchronized(purchases) { purchases.filter { p -> p.products.any { it in ids } } }
        Log.i(TAG, "launchBillingFlow $ids: " + if (paid.isEmpty()) "USER_CANCELED" else "OK")
        mainHandler.post {
            if (paid.isEmpty()) {
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            } else {
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), paid)
            }
        }
        return result
    }
}
