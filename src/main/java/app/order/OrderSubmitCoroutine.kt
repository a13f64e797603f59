/*
 * Builds a suspend block that assembles a create-order request from stored app config and device
 * data, serializes it with Gson, encrypts it and posts it asynchronously through ReportClient's
 * HTTP client. Each failed check or caught exception is reported once through
 * ReportClient.reportOrderFailure with its own BillingCode, and then the block ends. The listener
 * is stored on ReportClient before any check runs, so it is in place before any failure is
 * reported. CreateOrderCallback handles the server's reply.
 */
package app.order

import strings.StringDecoder

import ad.loader.AppContext
import app.util.AppLog
import app.util.DeviceId
import app.util.GsonHelper
import billing.CryptoUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.CreateOrderRequest
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * payType is passed into the request unchanged, and orderNo tags every failure report and the
 * callback.
 */
fun orderSubmitCoroutine(
    createOrderListener: CreateOrderListener,
    orderNo: String,
    payType: Int
): suspend CoroutineScope.() -> Unit = submit@{
    // 设置日志监听器
    ReportClient.createOrderListener = createOrderListener
    val context = AppContext.application

    // 从配置中获取App ID
    val sdkConfig = AppContext.loadSdkConfig()
    // A null config and a null request config both give null here, which the blank check below
    // treats as missing.
    val appId: String? = sdkConfig?.requestConfig?.app_id

    // 获取设备唯一标识符
    val deviceId: String? = DeviceId.loadStoredId()

    // 检查 appId 是否非空且不为空白
    if (appId.isNullOrBlank()) {
        ReportClient.reportOrderFailure(
            orderNo,
            BillingCode.CODE_PLATFORM_ERROR1,
            BillingCode.getMessageByCode(BillingCode.CODE_PLATFORM_ERROR1)
        )
        // return@submit leaves only this lambda, so no request is built or sent.
        return@submit
    }

    // This check runs after the appId check, so when both values are missing only ERROR1 is
    // reported.
    if (deviceId.isNullOrBlank()) {
        ReportClient.reportOrderFailure(
            orderNo,
            BillingCode.CODE_PLATFORM_ERROR2,
            BillingCode.getMessageByCode(BillingCode.CODE_PLATFORM_ERROR2)
        )
        return@submit
    }

    // 生成Unix时间戳
    val createTime = (System.currentTimeMillis() / 1000).toInt()

    // 构建其他参数
    val appVersion: String = RequestHelper.getAppVersion(AppContext.getApplication())
    val sdkVersion: String = WCommercialSDK.getSDKVersionName(AppContext.getApplication())
    val timezone: String = RequestHelper.getTimeZoneId()
    // createTime is in whole seconds, so 1234567 ms becomes 1234.
    val createOrderRequest = CreateOrderRequest(
        appId,
        deviceId,
        payType,
        orderNo,
        createTime,
        appVersion,
        sdkVersion,
        timezone
    )

    // Serialization, encryption and enqueueing share one try block. JsonSyntaxException maps to
    // ERROR4, and any other exception maps to ERROR5, the same code used for a blank body.
    try {
        val jsonBody: String? = GsonHelper.toJson(createOrderRequest)
        // 构建请求信息
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + jsonBody)

        // 检查jsonBody是否有效
        if (jsonBody.isNullOrBlank()) {
            ReportClient.reportOrderFailure(
                orderNo,
                BillingCode.CODE_PLATFORM_ERROR5,
                BillingCode.getMessageByCode(BillingCode.CODE_PLATFORM_ERROR5)
            )
            // Nothing is encrypted or sent when the body is empty.
            return@submit
        }
        // Only the encrypted string goes on the wire, although it is labelled with
        // ReportClient.jsonMediaType.
        val encryptBody: String = CryptoUtils.encrypt(jsonBody)
        val body = encryptBody.toRequestBody(ReportClient.jsonMediaType)

        // 构建HTTP请求
        val request = Request.Builder()
            .url(StringDecoder.decode("", ""))
            .post(body)
            .build()

        // 发送异步请求
        ReportClient.httpClient
            .newCall(request)
            .enqueue(CreateOrderCallback(request, orderNo))
    } catch (e: JsonSyntaxException) {
        // 处理JSON语法错误
        ReportClient.reportOrderFailure(
            orderNo,
            BillingCode.CODE_PLATFORM_ERROR4,
            BillingCode.getMessageByCode(BillingCode.CODE_PLATFORM_ERROR4)
        )
    } catch (e: Exception) {
        // 捕获其他异常
        ReportClient.reportOrderFailure(
            orderNo,
            BillingCode.CODE_PLATFORM_ERROR5,
            BillingCode.getMessageByCode(BillingCode.CODE_PLATFORM_ERROR5)
        )
    }
}
