/*
 * Wraps the Play Billing client. It builds the client with a purchase listener, connects, and
 * fetches product details for the configured consumable, non-consumable and subscription ids. It
 * also queries owned purchases, starts purchase flows, and routes failures to an error handler.
 * Fetched details land in productDetailsList, and isReady requires that list to be non-empty, so
 * purchase queries and the purchase path through ensureProductDetails wait for a successful
 * details fetch. Purchases found by query or reported by the listener pass through
 * handlePurchases, which matches them to cached details, notifies listeners on the main thread,
 * and hands unacknowledged ones to background tasks. Product and purchase state is mirrored into
 * the shared PurchaseTracker, and AppContext listeners hear when products or purchases arrive.
 */
package billing

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.MessageBuilder
import app.util.AppLog
import app.util.PrefsStore
import app.util.ThinkingTracker
import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.enums.SupportState
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class BillingManager(application: Application) {
    private companion object {
        /**
         * Tag used by log() for every debug line this manager writes.
         */
        val logTag: String = StringDecoder.decode("", "")
    }

    /**
     * Created in init by initBillingClient; because every use goes through ?., a null client turns
     * queries, connection and purchase launches into no-ops.
     */
    var billingClient: BillingClient? = null
    /**
     * Gates callbacks: dispatchPurchases, the list version of onPurchasesUpdated, the product
     * report in queryProducts and every on... error method do nothing while it is null.
     */
    var errorHandler: BillingErrorHandler? = null
    /**
     * Read by connect and ensureProductDetails to build detail queries; toProductInfo also uses it
     * to pick consumable over non-consumable, so an id missing here is treated as non-consumable.
     */
    var consumableIds: ArrayList<String>? = null
    var nonConsumableIds: ArrayList<String>? = null
    var subscriptionIds: ArrayList<String>? = null
    /**
     * Accumulates every query built by connect; connect checks it for emptiness and duplicates,
     * and ensureProductDetails logs its size.
     */
    val pendingProductQueries = ArrayList<QueryProductDetailsParams.Product>()
    /**
     * Cache of fetched details, appended by queryProducts and cleared by ensureProductDetails;
     * isReady reports false while it is empty, and handlePurchases and launchBillingFlow look
     * products up here by id.
     */
    val productDetailsList = ArrayList<ProductInfo>()
    /**
     * Every matched purchase from handlePurchases is appended here; only ensureProductDetails
     * clears it before refetching.
     */
    val purchases = ArrayList<PurchaseInfo>()
    /**
     * When false, log() drops every message.
     */
    var debugEnabled = false
    /**
     * Read by isReady; this class never assigns it, so it has to become true from outside before
     * any purchase query can run.
     */
    var isServiceConnected = false
    /**
     * Next reconnect delay in milliseconds, doubled by reconnectBillingService after each
     * scheduling.
     */
    var retryDelayMillis = 1000L

    init {
        // The client exists before any other method runs, so connect can check its readiness
        // straight away.
        initBillingClient(application)
    }

    /**
     * Maps Play product details to ProductInfo. The first type string splits into consumable or
     * non-consumable by membership in consumableIds, and the second becomes a subscription. Any
     * other type throws, which aborts the caller; in queryProducts that means the whole batch is
     * lost.
     */
    fun toProductInfo(product: ProductDetails): ProductInfo {
        val type = when (product.productType) {
            StringDecoder.decode("", "") -> {
                // With consumableIds = [a], product a gives CONSUMABLE and product b gives
                // NON_CONSUMABLE; a null consumableIds makes every product of this type
                // non-consumable.
                if (consumableIds?.contains(product.productId) == true) SkuProductType.CONSUMABLE else SkuProductType.NON_CONSUMABLE
            }
            StringDecoder.decode("", "") -> SkuProductType.SUBSCRIPTION
            else -> throw IllegalStateException(StringDecoder.decode("", ""))
        }
        return ProductInfo(type, product)
    }

    /**
     * Asks the client for owned purchases, but only when isReady passes. A null or empty
     * productType queries both groups; otherwise only the group whose type string it equals is
     * queried. Results arrive asynchronously and reach handlePurchases through onPurchasesUpdated
     * or onSubsPurchasesResponse.
     */
    fun queryPurchases(productType: String?) {
        log(StringDecoder.decode("", ""))
        // Because isReady needs cached details, a call made before queryProducts has filled
        // productDetailsList does nothing beyond logging.
        if (isReady()) {
            if (TextUtils.isEmpty(productType) || productType == StringDecoder.decode("", "")) {
                // Results of this group go down the INAPP path through the two-argument
                // onPurchasesUpdated.
                billingClient?.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(StringDecoder.decode("", ""))
                        .build()
                ) { result, purchases ->
                    onPurchasesUpdated(result, purchases)
                }
            }

            // The two ifs are independent, so an empty type runs both queries. This second group
            // is only queried when checkFeatureSupport reports SUPPORTED, so a disconnected client
            // or an unsupported feature silently skips it.
            if (
                (TextUtils.isEmpty(productType) || productType == StringDecoder.decode("", "")) &&
                checkFeatureSupport() == SupportState.SUPPORTED
            ) {
                billingClient?.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(StringDecoder.decode("", ""))
                        .build()
                ) { result, purchases ->
                    onSubsPurchasesResponse(result, purchases)
                }
            }
        }
    }

    /**
     * Turns raw Play purchases into PurchaseInfo entries, notifies listeners on the main thread
     * and starts work on unacknowledged ones. fromQuery picks dispatchPurchases for query results
     * or onPurchasesUpdated for listener updates.
     */
    fun handlePurchases(
        productType: ProductType,
        purchasesList: List<Purchase>,
        fromQuery: Boolean
    ) {
        val productInfoList: MutableList<PurchaseInfo> = ArrayList<PurchaseInfo>()

        for (item in purchasesList) {
            // A purchase holding several product ids yields one PurchaseInfo per id that has
            // cached details, and ids missing from productDetailsList are dropped silently; e.g. a
            // purchase of [a, b] with only a cached gives one entry.
            for (productId in item.products) {
                productDetailsList.stream()
                    .filter {
                        it.product == productId
                    }
                    .findFirst()
                    .ifPresent {
                        productInfoList.add(PurchaseInfo(toProductInfo(it.productDetails), item))
                    }
            }
        }

        // Listeners run later on the main thread, while the work below continues on the calling
        // thread.
        if (fromQuery) {
            Handler(Looper.getMainLooper()).post {
                dispatchPurchases(productType, productInfoList)
            }
        } else {
            Handler(Looper.getMainLooper()).post {
                onPurchasesUpdated(productInfoList)
            }
        }

        // Kept for the life of the manager; only ensureProductDetails clears it.
        purchases.addAll(productInfoList)
        for (purchaseInfo in productInfoList) {
            // Acknowledged purchases stop here; only unacknowledged ones are tracked and
            // processed.
            if (!purchaseInfo.isAcknowledged) {
                val productInfo = purchaseInfo.productInfo
                // COMBINED marks listener-driven updates, and tracking is skipped for them both
                // here and in the flagged event below.
                if (productType != ProductType.COMBINED) {
                    ThinkingTracker.trackBoolEvent(true, productInfo.product)
                }

                // Stored value is looked up by purchase token first, then by product id
                var storedValue: String? = PrefsStore.getInstance().preferences?.getString(
                    StringDecoder.decode("", "")
                            + purchaseInfo.purchaseToken,
                    ""
                ) ?: ""

                if (storedValue?.isBlank() == true) {
                    storedValue = PrefsStore.getInstance().preferences?.getString(
                        StringDecoder.decode("", "")
                                + productInfo.product,
                        ""
                    ) ?: ""
                }
                // The ?: "" fallbacks keep storedValue non-null, so this block always runs and
                // only blankness decides the branch.
                storedValue?.let {
                    // No stored value means processing moves to a PurchaseProcessingTask on the IO
                    // dispatcher, and return@let skips acknowledgement for this purchase.
                    if (it.isBlank()) {
                        CoroutineScope(Dispatchers.IO).launch {
                            // Receives this manager, so the task can call back into it.
                            PurchaseProcessingTask(
                                purchaseInfo,
                                productType,
                                this@BillingManager
                            ).execute()
                        }
                        return@let
                    }
                    if (productType != ProductType.COMBINED) {
                        ThinkingTracker.trackFlaggedEvent(
                            purchaseInfo.product, true, true, it, 0, ""
                        )
                    }
                    // The stored value is passed on as orderId; autoAcknowledge is true for query
                    // results and false for COMBINED listener updates.
                    acknowledgePurchase(
                        purchaseInfo,
                        it,
                        productType != ProductType.COMBINED
                    )
                }
            }
        }
    }


    /**
     * Gathers price data for a purchase and hands it, together with orderId, to a
     * PurchaseCoroutine on the IO dispatcher. When AppContext.loadSdkConfig returns null, nothing
     * is started and the call has no effect.
     */
    fun acknowledgePurchase(
        purchaseInfo: PurchaseInfo,
        orderId: String,
        autoAcknowledge: Boolean
    ) {
        val productInfo = purchaseInfo.productInfo
        // Micros are passed on unconverted as a Double; e.g. 990000 micros becomes 990000.0.
        val priceMicros = productInfo.priceAmountMicros.toDouble()
        val currencyCode = productInfo.priceCurrencyCode
        // Default price text, replaced when PurchaseTracker.dollarPrices (filled from config in
        // ensureProductDetails) has an entry for the product id.
        var dollarPrice: String = StringDecoder.decode("", "")
        val dollarPrices = PurchaseTracker.dollarPrices
        if (dollarPrices.containsKey(purchaseInfo.product)) {
            dollarPrice = dollarPrices.getValue(purchaseInfo.product)
        }
        // 1 = consumable, 2 = non-consumable, 3 = subscription
        val productType = if (purchaseInfo.skuProductType == SkuProductType.CONSUMABLE) {
            1
        } else if (purchaseInfo.skuProductType == SkuProductType.NON_CONSUMABLE) {
            2
        } else {
            3
        }
        // The config is loaded on the calling thread and captured by the coroutine.
        val sdkConfig = AppContext.loadSdkConfig()
        if (sdkConfig != null) {
            CoroutineScope(Dispatchers.IO)
                .launch {
                    PurchaseCoroutine(
                        purchaseInfo,
                        sdkConfig,
                        productType,
                        dollarPrice,
                        priceMicros,
                        currencyCode,
                        orderId,
                        productInfo,
                        this@BillingManager,
                        autoAcknowledge
                    ).execute()
                }
        }
    }

    /**
     * Rebuilds the shared owned-purchase lists from a query result, then forwards the whole list,
     * acknowledged or not, to AppContext.callBack. Nothing happens while errorHandler is null.
     */
    private fun dispatchPurchases(productType: ProductType, productInfoList: List<PurchaseInfo>) {
        if (errorHandler != null) {
            when (productType) {
                ProductType.INAPP -> {
                    // Clearing first makes the list reflect only the latest query instead of
                    // growing across queries.
                    PurchaseTracker.ownedInAppPurchases.clear()
                    AppLog.logDebug(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "") + productInfoList.size
                    )
                    for (item in productInfoList) {
                        AppLog.logDebug(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + item.originalJson
                        )
                        // Only acknowledged in-app purchases count as owned, and each also gets a
                        // true flag in PrefsStore under a key built from its product id.
                        if (item.isAcknowledged) {
                            val key = MessageBuilder.buildMessage("", "", StringBuilder(), item.product)
                            PrefsStore.getInstance().save(key, true)
                            PurchaseTracker.ownedInAppPurchases.add(item)
                        }
                    }

                }
                ProductType.SUBS -> {
                    // Rebuilt from scratch like the in-app list; unacknowledged subscriptions are
                    // left out, and no PrefsStore flag is written for them.
                    PurchaseTracker.activeSubscriptions.clear()
                    AppLog.logDebug(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "") + productInfoList.size
                    )
                    for (item in productInfoList) {
                        AppLog.logDebug(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + item.originalJson
                        )
                        if (item.isAcknowledged) {
                            PurchaseTracker.activeSubscriptions.add(item)
                        }
                    }

                }
                // COMBINED entries only log their count and leave the shared lists untouched.
                ProductType.COMBINED -> {
                    AppLog.logDebug(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "") + productInfoList.size
                    )
                }
            }
            // Reached for all three types, always with the unfiltered list.
            AppContext.callBack?.onPurchasedProductsFetched(productType, productInfoList)
        }
    }


    fun log(message: String) {
        if (debugEnabled) {
            AppLog.logDebug(logTag, message)
        }
    }

    /**
     * Logs why the client is not usable, then requires three things: the connected flag, a ready
     * client and a non-empty details cache. A null client fails the check without logging the
     * second message, because null == false evaluates to false.
     */
    fun isReady(): Boolean {
        if (!isServiceConnected) {
            log(StringDecoder.decode("", ""))
        }
        if (billingClient?.isReady == false) {
            log(StringDecoder.decode("", ""))
        }
        return isServiceConnected && (billingClient?.isReady == true) && !productDetailsList.isEmpty()
    }


    /**
     * Builds detail queries from the configured id lists, validates them and starts the
     * connection, returning this so that calls can be chained. Consumable and non-consumable ids
     * share the in-app list, and subscriptions get their own.
     */
    fun connect(): BillingManager {
        val inAppProductList = ArrayList<QueryProductDetailsParams.Product>()
        val subscriptionProductList = ArrayList<QueryProductDetailsParams.Product>()

        consumableIds?.forEach { inAppProductList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(StringDecoder.decode("", ""))
                .build()
        ) }

        nonConsumableIds?.forEach { inAppProductList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(StringDecoder.decode("", ""))
                .build()
        ) }
        subscriptionIds?.forEach { subscriptionProductList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(StringDecoder.decode("", ""))
                .build()
        ) }

        pendingProductQueries.addAll(inAppProductList)
        pendingProductQueries.addAll(subscriptionProductList)

        // Throws when no ids are configured at all, or when the accumulated queries collapse under
        // toSet(); e.g. three queries whose set has two members throw.
        if (pendingProductQueries.isEmpty()) {
            throw IllegalArgumentException(StringDecoder.decode("", ""))
        } else if (pendingProductQueries.size != pendingProductQueries.toSet().size) {
            throw IllegalArgumentException(StringDecoder.decode("", ""))
        } else {
            log(StringDecoder.decode("", ""))
            // The connection is only started while the client reports not ready, so a ready client
            // or a null one skips it; the setup listener receives both product lists.
            if (billingClient?.isReady == false) {
                billingClient?.startConnection(BillingSetupListener(this@BillingManager,inAppProductList,subscriptionProductList))
            }
        }
        return this
    }

    /**
     * Asks the client about one feature and maps the answer to a SupportState. OK maps to
     * SUPPORTED and the disconnect code to DISCONNECTED. Every other code falls to NOT_SUPPORTED,
     * and so does a null client, whose responseCode is null.
     */
    fun checkFeatureSupport(): SupportState {
        val supportResult = billingClient?.isFeatureSupported(StringDecoder.decode("", ""))

        return when (supportResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                log(StringDecoder.decode("", ""))
                SupportState.SUPPORTED
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                log(StringDecoder.decode("", ""))
                SupportState.DISCONNECTED
            }
            else -> {
                log(StringDecoder.decode("", "") + supportResult?.responseCode + " " + supportResult?.debugMessage)
                SupportState.NOT_SUPPORTED
            }
        }
    }



    /**
     * Repeats the feature check inline. A disconnect or lack of support is reported on the main
     * thread and stops the attempt. Otherwise the purchase screen is opened via
     * ProductLaunchCoroutine on the IO dispatcher, but only when ensureProductDetails confirms the
     * product is cached.
     */
    fun checkAndPurchase(activity: Activity, productId: String) {
        val supportResult = billingClient?.isFeatureSupported(StringDecoder.decode("", ""))
        val supportState = when (supportResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                log(StringDecoder.decode("", ""))
                SupportState.SUPPORTED
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                log(StringDecoder.decode("", ""))
                SupportState.DISCONNECTED
            }
            else -> {
                log(StringDecoder.decode("", "") + supportResult?.responseCode + " " + supportResult?.debugMessage)
                SupportState.NOT_SUPPORTED
            }
        }

        if (supportState == SupportState.DISCONNECTED) {
            Handler(Looper.getMainLooper()).post {
                onClientDisconnected()
            }
            return
        }

        if (supportState == SupportState.NOT_SUPPORTED) {
            Handler(Looper.getMainLooper()).post {
                onPurchaseFeatureUnsupported()
            }
            return
        }

        // A false return means a not-ready notice or a refetch has been started, and the attempt
        // ends here.
        if (ensureProductDetails(productId)) {
            CoroutineScope(Dispatchers.IO).launch {
                ProductLaunchCoroutine(productId, this@BillingManager, activity).execute()
            }
        }
    }

    /**
     * Entry point for buying: records a tracking event, then checks feature support and either
     * proceeds to checkAndPurchase, which checks support again, or reports the failure on the main
     * thread.
     */
    fun purchase(activity: Activity, productId: String) {
        ThinkingTracker.trackBoolEvent(false, productId)

        val supportState = checkFeatureSupport()

        when (supportState) {
            SupportState.SUPPORTED -> {
                checkAndPurchase(activity, productId)
            }
            SupportState.DISCONNECTED -> {
                Handler(Looper.getMainLooper()).post {
                    onClientDisconnected()
                }
            }
            SupportState.NOT_SUPPORTED -> {
                Handler(Looper.getMainLooper()).post {
                    onPurchaseFeatureUnsupported()
                }
            }
        }
    }



    /**
     * Creates the client with pending purchases enabled for one-time products and a listener that
     * turns each result code into a log line or a main-thread error callback.
     */
    fun initBillingClient(application: Application) {
        billingClient = BillingClient.newBuilder(application)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .setListener { result, purchases ->
                when (result.responseCode) {
                    // Literal codes are dispatched to the handler of matching name, and codes not
                    // listed fall to the else branch and onBillingError.
                    12 -> {
                        Handler(Looper.getMainLooper()).post { onNetworkError() }
                    }
                    -2 -> {
                        Handler(Looper.getMainLooper()).post { onFeatureNotSupported() }
                    }
                    -1 -> log(StringDecoder.decode("", ""))
                    // Successful updates with a non-null list go through handlePurchases as
                    // COMBINED with fromQuery false, so listeners hear through onPurchasesUpdated
                    // and no tracking events fire; a null list is ignored.
                    0 -> purchases?.let {
                        log(StringDecoder.decode("", ""))
                        handlePurchases(ProductType.COMBINED, it, false)
                    }
                    1 -> {
                        log(StringDecoder.decode("", "") + result.responseCode)
                        Handler(Looper.getMainLooper()).post { onUserCanceled() }
                    }
                    2 -> {
                        log(StringDecoder.decode("", "") + result.responseCode)
                        Handler(Looper.getMainLooper()).post { onServiceUnavailable() }
                    }
                    3 -> {
                        log(StringDecoder.decode("", "") + result.responseCode)
                        Handler(Looper.getMainLooper()).post { onBillingUnavailable() }
                    }
                    4 -> {
                        log(StringDecoder.decode("", "") + result.responseCode)
                        Handler(Looper.getMainLooper()).post { onItemUnavailable() }
                    }
                    5 -> {
                        log(StringDecoder.decode("", "") + result.responseCode)
                        Handler(Looper.getMainLooper()).post { onDeveloperError() }
                    }
                    6 -> {
                        log(StringDecoder.decode("", "") + result.responseCode)
                        Handler(Looper.getMainLooper()).post { onError() }
                    }
                    7 -> {
                        log(StringDecoder.decode("", "") + result.responseCode)
                        Handler(Looper.getMainLooper()).post { onItemAlreadyOwned() }
                    }
                    else -> {
                        log(StringDecoder.decode("", "") + BillingResponse(ErrorType.BILLING_ERROR, result))
                        Handler(Looper.getMainLooper()).post { onBillingError(result) }
                    }
                }
            }
            .build()
    }

    /**
     * Fetches details for one product group. On success it caches them, records the group as
     * fetched in PurchaseTracker and queries purchases. productType has to equal one of the two
     * group strings; anything else throws inside the callback after the details were already
     * cached.
     */
    fun queryProducts(
        productType: String,
        productList: ArrayList<QueryProductDetailsParams.Product>
    ) {
        val productParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        billingClient?.queryProductDetailsAsync(productParams) {
                result,
                details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // An OK result with no details only logs, so the group is never marked fetched and
                // the combined product report keeps waiting.
                if (details.isEmpty()) {
                    log(StringDecoder.decode("", ""))
                } else {
                    // A product of unknown type throws inside toProductInfo, and then none of the
                    // batch is cached.
                    val products = details.map { toProductInfo(it) }
                    productDetailsList.addAll(products)
                    log(StringDecoder.decode("", "") + products.size)

                    if (productType == StringDecoder.decode("", "") ||
                        productType == StringDecoder.decode("", "")) {
                        // Shared tracker state is only touched on the main thread.
                        Handler(Looper.getMainLooper()).post {
                            if (errorHandler != null) {
                                when (productType) {
                                    StringDecoder.decode("", "") -> {
                                        PurchaseTracker.productGroupFetched[StringDecoder.decode("", "")] = true
                                    }
                                    StringDecoder.decode("", "") -> {
                                        PurchaseTracker.productGroupFetched[StringDecoder.decode("", "")] = true
                                    }
                                    else -> throw IllegalStateException(StringDecoder.decode("", ""))
                                }

                                for (product in products) {
                                    PurchaseTracker.productInfos.add(product)
                                }

                                val skuMap = PurchaseTracker.productGroupFetched
                                val consumableReady =
                                    skuMap[StringDecoder.decode("", "")] == true
                                val subscriptionReady =
                                    skuMap[StringDecoder.decode("", "")] == true

                                // Report products only once both product groups have been fetched
                                if (consumableReady && subscriptionReady) {
                                    // productInfos is cleared only by ensureProductDetails, so
                                    // each group adds to it once per fetch; e.g. 2 consumables
                                    // followed by 1 subscription report 3 products when the second
                                    // group completes.
                                    for (info in PurchaseTracker.productInfos) {
                                        AppLog.logDebug(
                                            StringDecoder.decode("", ""),
                                            StringDecoder.decode("", "") +
                                                    info.product +
                                                    StringDecoder.decode("", "") +
                                                    info.skuProductType
                                        )
                                    }
                                    AppContext.callBack?.onProductsFetched(PurchaseTracker.productInfos)
                                }
                            }
                        }
                    } else {
                        throw IllegalStateException(StringDecoder.decode("", ""))
                    }

                    // A purchase query runs at most once per callback, and only when some fetched
                    // id is among the zza() values of the requested products; e.g. requesting [a,
                    // b] and getting [b] triggers it.
                    val fetchedIds =
                        products.map { it.product }
                    val pendingIds = productList.map { it.zza() }
                    for (id in fetchedIds) {
                        if (pendingIds.contains(id)) {
                            // productDetailsList was already extended above, so isReady inside
                            // queryPurchases can pass even on the first successful fetch.
                            queryPurchases(productType)
                            break
                        }
                    }
                }
            } else {
                log(StringDecoder.decode("", ""))
            }
        }
    }

    /**
     * Looks the product up in the details cache and opens the Play purchase screen, while a miss
     * only logs. For the subscription type with offers, the token of the first offer is always
     * used, so later offers are never chosen here.
     */
    fun launchBillingFlow(
        activity: Activity,
        productId: String,
    ) {
        val productDetailsParams =
            productDetailsList.stream()
                .filter {
                    it.product == productId
                }
                .findFirst()
        if (productDetailsParams.isPresent) {
            val productParams =
                productDetailsParams.get().productDetails.let { productDetails ->
                    if (productDetails.productType == StringDecoder.decode("", "") &&
                        productDetails.subscriptionOfferDetails != null
                    ) {
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(
                                    productDetails.subscriptionOfferDetails?.get(0)?.offerToken
                                        ?: ""
                                )
                                .build(),
                        )
                    } else {
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build(),
                        )
                    }
                }


            val billingParams =
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productParams)
                    .build()
            billingClient?.launchBillingFlow(activity, billingParams)
        } else {
            log(StringDecoder.decode("", ""))
        }
    }

    /**
     * Decides whether a purchase can proceed. It returns false with a not-ready notice when
     * isReady fails, and returns isReady when productId is null or already cached. Otherwise it
     * reports the missing product, rebuilds prices and group flags from config, clears the caches,
     * refetches all configured products and returns false.
     */
    fun ensureProductDetails(productId: String?): Boolean {
        log(
            StringDecoder.decode("", "") + pendingProductQueries.size +
                    StringDecoder.decode("", "") + productDetailsList.size
        )
        if (!isReady()) {
            Handler(Looper.getMainLooper()).post {
                onClientNotReady()
            }
            return false
        }
        // Either condition means nothing needs fetching, and isReady is evaluated again for the
        // result.
        if (productId == null || productDetailsList.any { it.product == productId }) {
            return isReady()
        }

        // Product is not cached: report it and query all configured products again
        Handler(Looper.getMainLooper()).post {
            onProductNotExist(productId)
        }
        // Clearing productInfos here and the details cache below makes the next onProductsFetched
        // report a fresh list, and isReady stays false until a details query succeeds again.
        PurchaseTracker.productInfos.clear()
        val gpConfig = AppContext.loadSdkConfig()?.gpConfig

        val consumables = ArrayList<String>()
        gpConfig?.consumableIds?.forEach {
            // Prices are stored trimmed, keyed by the configured id.
            PurchaseTracker.dollarPrices[it.productId] = it.dollar_price.trim()
            consumables.add(it.productId.trim())
        }
        val nonConsumables = ArrayList<String>()
        gpConfig?.nonConsumableIds?.forEach {
            PurchaseTracker.dollarPrices[it.productId] = it.dollar_price.trim()
            nonConsumables.add(it.productId.trim())
        }
        // A group with no configured ids is marked fetched up front, so the report in
        // queryProducts does not wait for a query that is never made; e.g. no consumables and no
        // non-consumables leaves only subscriptions to wait for.
        if (consumables.isEmpty() && nonConsumables.isEmpty()) {
            PurchaseTracker.productGroupFetched[StringDecoder.decode("", "")] = true
        }
        val subscriptions = ArrayList<String>()
        gpConfig?.subscribeIds?.forEach {
            PurchaseTracker.dollarPrices[it.productId] = it.dollar_price.trim()
            subscriptions.add(it.productId.trim())
        }
        if (subscriptions.isEmpty()) {
            PurchaseTracker.productGroupFetched[StringDecoder.decode("", "")] = true
        }

        // The refetch works on PurchaseTracker.billingManager and its own id fields; the local
        // lists above only decide the fetched flags.
        val manager = PurchaseTracker.billingManager
        manager.productDetailsList.clear()
        manager.purchases.clear()
        val inAppProducts = ArrayList<QueryProductDetailsParams.Product>()
        val subscriptionProducts = ArrayList<QueryProductDetailsParams.Product>()

        manager.consumableIds?.forEach { inAppProducts.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(StringDecoder.decode("", ""))
                .build()
        ) }

        manager.nonConsumableIds?.forEach { inAppProducts.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(StringDecoder.decode("", ""))
                .build()
        ) }

        manager.subscriptionIds?.forEach { subscriptionProducts.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(StringDecoder.decode("", ""))
                .build()
        ) }

        // Each non-empty group is queried separately and completes in its own queryProducts
        // callback.
        if (inAppProducts.isNotEmpty()) {
            manager.queryProducts(StringDecoder.decode("", ""), inAppProducts)
        }
        if (subscriptionProducts.isNotEmpty()) {
            manager.queryProducts(StringDecoder.decode("", ""), subscriptionProducts)
        }
        // Details arrive asynchronously, so the current attempt ends even when the refetch
        // succeeds.
        return false
    }



    /**
     * Runs on the main thread for listener purchases. While errorHandler is set it logs each
     * purchase's product, quantity, JSON and signature, then calls
     * AppContext.notifyPurchasesUpdated without passing the list.
     */
    private fun onPurchasesUpdated(purchaseInfo: List<PurchaseInfo>) {
        if (errorHandler != null) {
            AppLog.logDebug(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "") + purchaseInfo.size
            )
            for (purchase in purchaseInfo) {
                AppLog.logDebug(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + purchase.product +
                            StringDecoder.decode("", "") + purchase.quantity +
                            StringDecoder.decode("", "") + purchase.originalJson +
                            StringDecoder.decode("", "") + purchase.signature
                )
            }
            AppContext.notifyPurchasesUpdated()
        }
    }



    /**
     * Routes a subscription purchase query: an OK result goes to handlePurchases as SUBS from a
     * query, and anything else only logs.
     */
    private fun onSubsPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            handlePurchases(ProductType.SUBS, purchases, true)
        } else {
            log(StringDecoder.decode("", ""))
        }
    }


    /**
     * In-app counterpart of onSubsPurchasesResponse, routing OK results to handlePurchases as
     * INAPP from a query.
     */
    private fun onPurchasesUpdated(
        result: BillingResult,
        inAppPurchases: List<Purchase>,
    ) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            handlePurchases(
                ProductType.INAPP,
                inAppPurchases,
                fromQuery = true,
            )
        } else {
            log(StringDecoder.decode("", ""))
        }
    }

    /**
     * Schedules a new connection attempt, doubling the delay each time up to 15 minutes.
     */
    fun reconnectBillingService() {
        // connect() runs later on the main thread, and the delay used is the value before
        // doubling.
        Handler(Looper.getMainLooper()).postDelayed({ connect() }, retryDelayMillis)
        // Trace from the starting 1000 ms: successive calls wait 1000, 2000, 4000 and so on up to
        // 512000 ms. The next doubling to 1024000 is clamped to 900000, which then repeats because
        // nothing here resets the delay.
        retryDelayMillis = minOf(retryDelayMillis * 2, 900_000L)
    }

    /**
     * Each on... method below builds a BillingResponse from its error type, a message from
     * BillingCode and the matching code. It passes the response to
     * BillingErrorHandler.handleBillingError with this manager, but only while errorHandler is
     * set. Their callers post them to the main thread.
     */
    private fun onClientDisconnected() =
        errorHandler?.let {
            BillingErrorHandler.handleBillingError(
                this@BillingManager,
                BillingResponse(
                    ErrorType.CLIENT_DISCONNECTED,
                    BillingCode.getMessageByCode(BillingCode.CODE_CLIENT_DISCONNECTED),
                    BillingCode.CODE_CLIENT_DISCONNECTED
                )
            )
        }

    private fun onClientNotReady() =
        errorHandler?.let {
            BillingErrorHandler.handleBillingError(
                this@BillingManager,
                BillingResponse(
                    ErrorType.CLIENT_NOT_READY,
                    BillingCode.getMessageByCode(BillingCode.CODE_CLIENT_NOT_READY),
                    BillingCode.CODE_CLIENT_NOT_READY
                )
            )
        }

    /**
     * Called when the purchase feature not support
     * in the users device.
     */
    private fun onPurchaseFeatureUnsupported() =
        errorHandler?.let {
            BillingErrorHandler.handleBillingError(
                this@BillingManager,
                BillingResponse(
                    ErrorType.FEATURE_NOT_SUPPORTED,
                    BillingCode.getMessageByCode(BillingCode.CODE_FEATURE_NOT_SUPPORTED),
                    BillingCode.CODE_FEATURE_NOT_SUPPORTED
                )
            )
        }

    /**
     * Called when the requested product is not among the fetched product details
     */
    private fun onProductNotExist(id: String) = errorHandler?.let {
        // The message template is filled with the missing id under Locale.ENGLISH, so its
        // formatting does not follow the device locale.
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(
                ErrorType.PRODUCT_NOT_EXIST,
                String.format(
                    Locale.ENGLISH,
                    BillingCode.getMessageByCode(BillingCode.CODE_PRODUCT_NOT_EXIST),
                    id
                ),
                BillingCode.CODE_PRODUCT_NOT_EXIST
            )
        )
    }

    private fun onUserCanceled() = errorHandler?.let {
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(
                ErrorType.USER_CANCELED,
                BillingCode.getMessageByCode(BillingCode.CODE_USER_CANCELED),
                BillingCode.CODE_USER_CANCELED
            )
        )
    }

    private fun onServiceUnavailable() = errorHandler?.let {
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(
                ErrorType.SERVICE_UNAVAILABLE,
                BillingCode.getMessageByCode(BillingCode.CODE_SERVICE_UNAVAILABLE),
                BillingCode.CODE_SERVICE_UNAVAILABLE
            )
        )
    }

    private fun onBillingUnavailable() = errorHandler?.let {
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(
                ErrorType.BILLING_UNAVAILABLE,
                BillingCode.getMessageByCode(BillingCode.CODE_BILLING_UNAVAILABLE),
                BillingCode.CODE_BILLING_UNAVAILABLE
            )
        )
    }

    private fun onItemUnavailable() = errorHandler?.let {
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(
                ErrorType.ITEM_UNAVAILABLE,
                BillingCode.getMessageByCode(BillingCode.CODE_ITEM_UNAVAILABLE),
                BillingCode.CODE_ITEM_UNAVAILABLE
            )
        )
    }

    private fun onDeveloperError() = errorHandler?.let {
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(
                ErrorType.DEVELOPER_ERROR,
                BillingCode.getMessageByCode(BillingCode.CODE_DEVELOPER_ERROR),
                BillingCode.CODE_DEVELOPER_ERROR
            )
        )
    }

    private fun onError() = errorHandler?.let {
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(
                ErrorType.ERROR,
                BillingCode.getMessageByCode(BillingCode.CODE_ERROR),
                BillingCode.CODE_ERROR
            )
        )
    }

    private fun onItemAlreadyOwned() = errorHandler?.let {
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(
                ErrorType.ITEM_ALREADY_OWNED,
                BillingCode.getMessageByCode(BillingCode.CODE_ITEM_ALREADY_OWNED),
                BillingCode.CODE_ITEM_ALREADY_OWNED
            )
        )
    }

    private fun onNetworkError() = errorHandler?.let {
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(
                ErrorType.NETWORK_ERROR,
                BillingCode.getMessageByCode(BillingCode.CODE_NETWORK_ERROR),
                BillingCode.CODE_NETWORK_ERROR
            )
        )
    }

    /**
     * Reached from the listener, while onPurchaseFeatureUnsupported comes from the feature checks;
     * both report the same error type and code.
     */
    private fun onFeatureNotSupported() = errorHandler?.let {
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(
                ErrorType.FEATURE_NOT_SUPPORTED,
                BillingCode.getMessageByCode(BillingCode.CODE_FEATURE_NOT_SUPPORTED),
                BillingCode.CODE_FEATURE_NOT_SUPPORTED
            )
        )
    }

    /**
     * Fallback for listener codes that have no named case; the BillingResponse is built straight
     * from the BillingResult.
     */
    private fun onBillingError(
        result: BillingResult
    ) = errorHandler?.let {
        BillingErrorHandler.handleBillingError(
            this@BillingManager,
            BillingResponse(ErrorType.BILLING_ERROR, result)
        )
    }

}
