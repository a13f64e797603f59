/*
 * Sends purchase-check requests to the billing server and reports billing failures to listeners.
 * checkPurchase builds a DataCheckRequest on the IO dispatcher, encrypts its JSON and enqueues it
 * on the shared httpClient. A DataCheckCallback later passes the server's answer to handleResult.
 * Each report or notify method switches to the main dispatcher before notifying a listener or a
 * top-level app.order function, so callers may run on any thread. httpClient and jsonMediaType are
 * also used by uploadUnAckOrders and UnAckOrderCallback, and createOrderListener is mutable shared
 * state read by reportOrderFailure.
 */
package app.order

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.MessageBuilder
import app.util.AppLog
import app.util.DeviceId
import app.util.GsonHelper
import app.util.ThinkingTracker
import billing.CryptoUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.DataCheckRequest
import com.google.gson.JsonSyntaxException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object ReportClient { // 报告客户端（处理日志上报、API调用）
    /**
     * Decoded once, on first use, and shared with uploadUnAckOrders as the media type of the
     * encrypted request bodies.
     */
    val jsonMediaType by lazy { StringDecoder.decode("774A8255AD515990E1A5", "4F5D435E0518853DD6E07393BE1BB958").toMediaType() }
    /**
     * One client serves every call here. callTimeout caps the whole call at 30 s even when
     * connect, write and read would each fit their own 30 s limit. retryOnConnectionFailure adds
     * OkHttp's own retries on top of the single manual retry in UnAckOrderCallback.
     */
    val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)  // 连接超时
        .writeTimeout(30, TimeUnit.SECONDS)     // 写入超时
        .readTimeout(30, TimeUnit.SECONDS)      // 读取超时
        .callTimeout(30, TimeUnit.SECONDS)      // 总超时
        .retryOnConnectionFailure(true)         // 连接失败重试
        .build()

    /**
     * Invoked only by reportOrderFailure, with false as the first argument. When it is null, the
     * failure is still logged but nobody is told, and its Boolean result is ignored.
     */
    var createOrderListener: ((Boolean, String, Int, String) -> Boolean)? = null  // 建单结果监听器

    /**
     * Logs a message carrying httpCode and the raw text, then calls notifyCheckFailed on the main
     * thread. checkPurchase passes -1 as httpCode for failures that happen before any HTTP call is
     * made.
     */
    suspend fun reportCheckFailure(
        httpCode: Int,
        handleResult: ((Boolean, Int, String, Boolean) -> Unit),
        billingErrorCode: Int,
        errorMsg: String
    ) { // 带监听器发送日志
        val message = MessageBuilder.buildMessage("E62642EACEB371C3", "195DA6D478B9D105", StringBuilder().append(StringDecoder.decode("", "")).append(httpCode), errorMsg)
        AppLog.logError(AppLog.defaultTag, message)
        AppLog.logError(AppLog.defaultTag, errorMsg)
        withContext(Dispatchers.Main) {
            app.order.notifyCheckFailed(httpCode, errorMsg, handleResult, billingErrorCode)
        }
    }

    /**
     * Used for every failure of the unacknowledged-order fetch, from both uploadUnAckOrders and
     * UnAckOrderCallback, so the local fallback always runs on the main thread.
     */
    suspend fun notifyUnAckFetchFailed(code: Int, msg: String) { // 通知监听器
        withContext(Dispatchers.Main) {
            reportLocalUnAckOrders(code, msg)
        }
    }

    /**
     * The tracking event is sent only after the main-thread notifyAckFailed call has returned, and
     * it is flagged false.
     */
    suspend fun reportAckFailure(httpCode: Int, errorMsg: String, billingErrorCode: Int, purchaseToken: String) { // 上报确认失败
        val message = MessageBuilder.buildMessage("E62642EACEB371C3", "195DA6D478B9D105", StringBuilder().append(StringDecoder.decode("", "")).append(httpCode), errorMsg)
        AppLog.logError(AppLog.defaultTag, message)
        withContext(Dispatchers.Main) {
            app.order.notifyAckFailed(httpCode, errorMsg)
        }
        ThinkingTracker.trackIntEvent(billingErrorCode, purchaseToken, errorMsg, false)
    }

    /**
     * Only the billing code goes into the log message, and the order number is passed only to the
     * listener.
     */
    suspend fun reportOrderFailure(orderNo: String, billingErrorCode: Int, errorMsg: String) { // 发送日志消息
        val message = MessageBuilder.buildMessage("E62642EACEB371C3", "195DA6D478B9D105", StringBuilder().append(StringDecoder.decode("", "")).append(billingErrorCode), errorMsg)
        AppLog.logError(AppLog.defaultTag, message)
        withContext(Dispatchers.Main) {
            createOrderListener?.invoke(  false, orderNo, billingErrorCode, errorMsg )
        }
    }

    // 建单（在IO线程执行）
    suspend fun submitOrder(listener: CreateOrderListener, orderNo: String, payType: Int) =
        withContext(Dispatchers.IO, orderSubmitCoroutine(listener, orderNo, payType))

    // 购买数据校验（在IO线程执行）, 结果由 DataCheckCallback 交给 handleResult
    suspend fun checkPurchase(
        appId: String,
        handleResult: (isSuccess: Boolean, billingErrorCode: Int, message: String, isTestPurchase: Boolean) -> Unit,
        purchaseData: String,
        signature: String,
        payType: Int,
        productName: String,
        dollarRevenue: String,
        revenue: Double,
        currency: String,
        orderId: String
    ) = withContext(Dispatchers.IO) {
        // Both the app ID and a stored device ID are required. If either is missing, no request is
        // built and handleResult receives CODE_CONSUME_ERROR1.
        val deviceId = DeviceId.loadStoredId()
        if (appId.isBlank() || deviceId.isNullOrBlank()) {
            reportCheckFailure(-1, handleResult, BillingCode.CODE_CONSUME_ERROR1, BillingCode.getMessageByCode(BillingCode.CODE_CONSUME_ERROR1))
            return@withContext
        }
        // The timestamp is whole epoch seconds, truncated to Int.
        val data = DataCheckRequest(
            appId, purchaseData, signature, deviceId, payType, productName, dollarRevenue, revenue, currency, orderId,
            (System.currentTimeMillis() / 1000).toInt(),
            RequestHelper.getAppVersion(AppContext.getApplication()),
            WCommercialSDK.getSDKVersionName(AppContext.getApplication()),
            RequestHelper.getTimeZoneId()
        )
        try {
            val json = GsonHelper.toJson(data)
            AppLog.logDebug(AppLog.defaultTag, json)
            // A blank serialization is reported as CODE_CONSUME_ERROR5, the same code used for
            // unexpected exceptions.
            if (json.isNullOrBlank()) {
                reportCheckFailure(-1, handleResult, BillingCode.CODE_CONSUME_ERROR5, BillingCode.getMessageByCode(BillingCode.CODE_CONSUME_ERROR5))
                return@withContext
            }
            // The body is the encrypted JSON text, not plain JSON, though it is labelled with
            // jsonMediaType.
            val request = Request.Builder()
                .url(StringDecoder.decode("", ""))
                .post(CryptoUtils.encrypt(json).toRequestBody(jsonMediaType))
                .build()
            // enqueue returns at once, so checkPurchase finishes before the server answers. The
            // result reaches handleResult later, from an OkHttp thread, through DataCheckCallback.
            httpClient.newCall(request).enqueue(DataCheckCallback(request, handleResult))
        } catch (e: JsonSyntaxException) {
            // JsonSyntaxException must be caught before Exception because it is a subclass. Any
            // other failure, including one from encrypt, maps to CODE_CONSUME_ERROR5.
            reportCheckFailure(-1, handleResult, BillingCode.CODE_CONSUME_ERROR3, BillingCode.getMessageByCode(BillingCode.CODE_CONSUME_ERROR3))
        } catch (e: Exception) {
            reportCheckFailure(-1, handleResult, BillingCode.CODE_CONSUME_ERROR5, BillingCode.getMessageByCode(BillingCode.CODE_CONSUME_ERROR5))
        }
    }

    /**
     * The qualified name is required, because an unqualified ackPurchase here would resolve to
     * this member and call itself forever.
     */
    suspend fun ackPurchase(purchaseToken: String) = app.order.ackPurchase(purchaseToken)

    // 在IO线程请求在线配置
    suspend fun init() = withContext(Dispatchers.IO) { RequestHelper.requestOnlineConfig() }
}
