/*
 * Builds and sends the query for orders the server still holds as unacknowledged. It needs an
 * attached app with a stored device ID and an app ID from the SDK config. Otherwise it stops early
 * and reports -1 through ReportClient.notifyUnAckFetchFailed. The JSON body is encrypted and
 * posted on ReportClient.httpClient, and UnAckOrderCallback handles the reply asynchronously, so
 * the function returns before any result is known.
 */
package app.order

import strings.StringDecoder

import ad.loader.AppContext
import app.util.AppLog
import app.util.DeviceId
import app.util.GsonHelper
import billing.CryptoUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.UnAckOrderRequest
import com.google.gson.JsonSyntaxException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun uploadUnAckOrders() {
    val context = AppContext.application
    // Before the app is attached the ID is forced to empty, and the blank check below turns that
    // into the device-ID failure.
    val deviceId = if(!AppContext.appAttached){
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("BC848E57148CC1E57CA33E1C4FCBF6D336EE0649177B1E748DB2A50D5537CDE8", "809454F332C97856A7206343580A010A"))
        ""
    }else{
        DeviceId.loadStoredId()
    }//设备ID
    // If the config, requestConfig or app_id is missing, the chain yields null, which fails the
    // check further down.
    val appId = AppContext.loadSdkConfig()?.requestConfig?.app_id //appid
    if (deviceId.isNullOrBlank()) {
        ReportClient.notifyUnAckFetchFailed(-1, StringDecoder.decode("88775893171BBDC48EEAFEE285892749C7CC4208B886", "72644079D352F81A6E4AD63F66BADCA5"))
        return
    }
    if (appId.isNullOrBlank()) {
        ReportClient.notifyUnAckFetchFailed(-1, StringDecoder.decode("", ""))
        return
    }
    // Whole epoch seconds, truncated to Int, matching checkPurchase.
    val timestamp = (System.currentTimeMillis() / 1000).toInt() //时间戳
    // 构造请求体数据
    val timeZone: String = RequestHelper.getTimeZoneId() //时区
    val data = UnAckOrderRequest(
        app_id = appId,
        gaid = deviceId,
        ts = timestamp,
        ver = RequestHelper.getAppVersion(AppContext.getApplication()),
        sdk_ver = WCommercialSDK.getSDKVersionName(AppContext.getApplication()),
        tz = timeZone
    )

    try {
        val json = GsonHelper.toJson(data)
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("10D185619A6484EBDF8F4837E37CA77B", "F745DD02458913BD7CD93C2D385F71C2") + json)
        // A blank serialization aborts the call and is reported as a fetch failure.
        if (json.isNullOrBlank()) {
            ReportClient.notifyUnAckFetchFailed(-1, StringDecoder.decode("", ""))
            return
        }
        val encrypted = CryptoUtils.encrypt(json)
        // The encrypted payload, not the plain JSON, is what gets posted.
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("0AC89E93FB463F5065F28901BD4D4CBB", "4CEB4B81A499E584776E3C510DFF514C") + encrypted)
        val requestBody =
            encrypted.toRequestBody(ReportClient.jsonMediaType)
        val request = Request.Builder()
            .url(StringDecoder.decode("83EDBFB3E966971231E6861C09959219FA7078D2EE95A7721369C00A88C7AC35C36DC9754E1475E57510812B1239B3ABF345088CAF5BC6ECCA9DAAA475CED7091D2460F0C09327612", "37C84B5D32B6D8B3646D602BC855BC67"))
            .post(requestBody)
            .build()
        // The request is handed to the callback so that its single retry can re-enqueue the
        // identical request.
        ReportClient.httpClient.newCall(request).enqueue(UnAckOrderCallback(request))

    }catch (e : JsonSyntaxException){
        // JsonSyntaxException is caught before the general Exception, and only the general branch
        // appends e.message to the reported text.
        ReportClient.notifyUnAckFetchFailed(-1, StringDecoder.decode("9AFF92C5E544E3B4B748396356F4F3C6ADAC1DE600D9CEE2F492DBBB41", "9AFC0BC46BF8BB2B"))
    } catch (e: Exception) {
        ReportClient.notifyUnAckFetchFailed(-1, StringDecoder.decode("AAB39333685601B79E536BC3FD4E9D9B615AD500D7", "3D4C9AAA5D959343") + e.message)
    }
}
