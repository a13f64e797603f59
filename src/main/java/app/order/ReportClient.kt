package app.order

import strings.StringDecoder

import ad.loader.MessageBuilder
import app.util.AppLog
import app.util.ThinkingTracker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

object ReportClient { // 报告客户端（处理日志上报、API调用）
    val jsonMediaType = StringDecoder.decode("774A8255AD515990E1A5", "4F4F32D08248F00EFD6D616EB16448E7").toMediaType()
    val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)  // 连接超时
        .writeTimeout(30, TimeUnit.SECONDS)     // 写入超时
        .readTimeout(30, TimeUnit.SECONDS)      // 读取超时
        .callTimeout(30, TimeUnit.SECONDS)      // 总超时
        .retryOnConnectionFailure(true)         // 连接失败重试
        .build()

    var logListener: ((Boolean, String, Int, String) -> Boolean)? = null  // 日志监听器

    suspend fun sendLogWithListener(
        code: Int,
        retryCallback: ((Boolean, String, Int, String) -> Unit),
        retryTime: Int,
        errorMsg: String
    ) { // 带监听器发送日志
        val message = MessageBuilder.buildMessage("E62642EACEB371C3", "19C5FAA6F94080B3", StringBuilder().append(StringDecoder.decode("", "")).append(code), errorMsg)
        AppLog.logError(AppLog.defaultTag, message)
        AppLog.logError(AppLog.defaultTag, errorMsg)
        withContext(Dispatchers.Main) {
            retryCallback.invoke(false, errorMsg, code, "")
        }
    }

    suspend fun notifyListener(code: Int, msg: String) { // 通知监听器
        withContext(Dispatchers.Main) {
            logListener?.invoke(false, msg, code, "")
        }
    }

    suspend fun sendLogWithRetry(code: Int, ex: String, retryCount: Int, tag: String) { // 带重试发送日志
        val message = MessageBuilder.buildMessage("E62642EACEB371C3", "19C5FAA6F94080B3", StringBuilder().append(StringDecoder.decode("", "")).append(code), ex)
        AppLog.logError(AppLog.defaultTag, message)
        withContext(Dispatchers.Main) {
            logListener?.invoke(  false, ex, code, "" )
        }
        ThinkingTracker.trackIntEvent(retryCount, tag, ex, false)
    }

    suspend fun sendLogMessage(msg: String, code: Int, extra: String) { // 发送日志消息
        val message = MessageBuilder.buildMessage("E62642EACEB371C3", "19C5FAA6F94080B3", StringBuilder().append(StringDecoder.decode("", "")).append(code), extra)
        AppLog.logError(AppLog.defaultTag, message)
        withContext(Dispatchers.Main) {
            logListener?.invoke(  false, msg, code, extra )
        }
    }
}
