/*
 * Logs a debug message, then runs ReportClient.init; being suspend, it must be called from a
 * coroutine.
 */
package ad.loader

import strings.StringDecoder

import app.order.ReportClient
import app.util.AppLog

/**
 * SDK 初始化协程：输出日志后，由 ReportClient 在 IO 调度器上执行初始化
 */
internal class SdkInitCoroutine {

    suspend operator fun invoke() {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        ReportClient.init()
    }
}
