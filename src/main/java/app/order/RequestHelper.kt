/*
 * Holds process-wide settings for ads and online config, a shared OkHttp client, and helpers that
 * build and parse key-value strings. requestOnlineConfig skips the call if one is already in
 * flight or the last one was under 30 minutes ago. Otherwise it builds a GET URL from the app
 * version and the trimmed app name, and hands the response to ConfigCallback asynchronously.
 * Purchase acknowledgement and the upload of unacknowledged orders are passed straight to other
 * suspend functions.
 */
package app.order

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.BmsConfigCallback
import ad.loader.logAndAckPurchase
import android.app.Application
import app.util.AppLog
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.TimeZone
import java.util.concurrent.TimeUnit

internal object RequestHelper {

    val productDollarPrices = HashMap<String, String>()

    var onlineConfig: String? = null

    var configRetryCount: Double = 0.0

    var adRefreshSeconds = 0

    var showLimitConfig = listOf(0, 2, 100)

    var interstitialRules: Array<Int> = arrayOf(1, 0, 0, 0)

    /**
     * All four timeouts are 30 seconds. callTimeout caps the whole call, including any retry after
     * a connection failure.
     */
    val httpClient = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
        .callTimeout(30, TimeUnit.SECONDS).retryOnConnectionFailure(true)
        .build()

    var autoTrackTypes: Array<Int> = arrayOf(2, 32)
    var nativeRefreshSeconds: Int = 30

    var regionCheckMode: Int = 0
    var thinkingLogFlag: Int = 0
    var logFlag: Int = 1

    var configCallback: BmsConfigCallback? = null
    var fbLevelWinValues: Map<String, Double>? = null
    var lastRequestTime: Long = 0
    var requestInFlight = false
    var adjustLevelTokens: LinkedHashMap<String, String>? = null
    var configFailed = false
    var admobBannerId = ""

    // 在线配置 (data 对象的 JSON 文本)
    val currentConfig: String?
        get() = onlineConfig

    suspend fun ackOrder(purchaseToken: String) = logAndAckPurchase(purchaseToken)

    suspend fun requestUnAckOrders() = uploadUnAckOrders()

    /**
     * Returns an empty string when versionName is null or the package lookup throws. The exception
     * is only printed.
     */
    fun getAppVersion(application: Application): String {
        val packageManager = application.packageManager
        var version = ""
        try {
            val packageInfo = packageManager.getPackageInfo(application.packageName, 0)
            version = packageInfo.versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return version
    }

    /**
     * Keys come in HashMap iteration order, not insertion order. Each pair is written as key,
     * separator, value, separator. For example {a=1} gives the base, '?', "a", separator, "1",
     * separator, and then the last character is cut.
     */
    fun buildUrl(baseUrl: String, params: HashMap<String, String>): String {
        val urlBuilder = StringBuilder()
        urlBuilder.append(baseUrl + '?')
        if (!params.isNullOrEmpty()) {
            for (key in params.keys) {
                urlBuilder.append(key).append(StringDecoder.decode("", ""))
                    .append(params[key])
                    .append(StringDecoder.decode("", ""))
            }
        }
        // drops the trailing separator, or the '?' when there are no params
        return urlBuilder.deleteCharAt(urlBuilder.length - 1).toString()
    }

    /**
     * Empty segments are dropped. Each segment is split only at its first separator, so a value
     * may contain it. A later duplicate key overwrites an earlier one. A segment with no separator
     * makes kv[1] throw IndexOutOfBoundsException.
     */
    fun parseQuery(s: String): LinkedHashMap<String, String> {
        val parts = s.split(Regex(StringDecoder.decode("", "")))
            .filter { it.isNotEmpty() }
        val map = LinkedHashMap<String, String>()
        for (part in parts) {
            val kv = part.split(Regex(StringDecoder.decode("", "")), limit = 2)
            map[kv[0]] = kv[1]
        }
        return map
    }

    /**
     * Entries with no separator, or whose value is not a valid double, are silently dropped. toMap
     * keeps the last value for a duplicate key.
     */
    fun parseDoubleMap(s: String): Map<String, Double> {
        val lines = s.split(StringDecoder.decode("", "")).filter { it.isNotEmpty() }
        val result = lines.flatMap { line ->
            val parts =
                line.split(StringDecoder.decode("", ""), limit = 2)
            if (parts.size != 2) return@flatMap emptyList<Pair<String, Double>>()
            parts[1].toDoubleOrNull()?.let { listOf(parts[0] to it) }
                ?: emptyList<Pair<String, Double>>()
        }.toMap()
        return result
    }

    /**
     * A default zone id is used when the system id is shorter than two characters.
     */
    fun getTimeZoneId(): String {
        var tz = TimeZone.getDefault().id
        if (tz.length < 2) {
            tz = StringDecoder.decode("", "")
        }
        return tz
    }

    fun requestOnlineConfig() {
        if (requestInFlight) return
        // 30 * 60 * 1000 is 1,800,000 ms and fits in an Int. The check compares against
        // lastRequestTime, which this method does not update.
        if (System.currentTimeMillis() - lastRequestTime < 30 * 60 * 1000) return
        requestInFlight = true
        val app = AppContext.application
        val config = AppContext.loadSdkConfig()
        val configParams = config?.requestConfig
        if (configParams != null) {
            val map = HashMap<String, String>()
            // An empty string is sent if the version could not be read.
            var appVersionName =
                getAppVersion(AppContext.getApplication())
            map.put(StringDecoder.decode("", ""), appVersionName)
            map.put(
                StringDecoder.decode(
                    "",
                    ""
                ), configParams.app_name.trim()
            )
            var msg = StringDecoder.decode("", "")
            // getAppVersion is called a second time just for the log text.
            msg += getAppVersion(AppContext.getApplication()) + StringDecoder.decode("", "")
            msg += configParams.app_name.trim()
            AppLog.logDebug(AppLog.defaultTag, msg)
            val url = buildUrl(
                StringDecoder.decode("", ""),
                map
            )
            val request = Request.Builder().url(url).get().build()
            // enqueue returns at once. ConfigCallback runs later on an OkHttp worker thread, so
            // callers must not expect onlineConfig to be set when this returns.
            httpClient.newCall(request).enqueue(ConfigCallback())
        }
    }
}
