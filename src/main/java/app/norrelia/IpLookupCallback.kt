/*
 * OkHttp callback that turns an IP-geolocation response into a region decision delivered to
 * DialogHelper.regionCheckCallback. A 200 response is parsed with a shared Gson into IpInfo. When
 * its code is 0 and the country abbreviation is non-blank, province and abbreviation are saved to
 * PrefsStore, a digest of the lowercased abbreviation becomes an Adjust global partner parameter,
 * and the callback learns whether the province is a target region. A null body, unparsable JSON, a
 * non-zero code, a blank abbreviation or a non-200 status instead hashes the locale country for
 * Adjust when available and reports false; a network failure only logs and reports false.
 */
package app.norrelia

import strings.StringDecoder

import ad.loader.AppContext
import app.util.AppLog
import app.util.GsonHelper
import app.util.PrefsStore
import ad.report.LogAppender
import billing.CryptoUtils
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.bean.IpInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class IpLookupCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        // Unlike the other failing paths, no locale-country fallback is sent to Adjust here.
        DialogHelper.regionCheckCallback?.onCall(false)
    }

    override fun onResponse(call: Call, response: Response) {
        // Only exactly 200 counts; other 2xx codes such as 204 take the failure branch.
        if (200 == response.code) {
            val body = response.body?.bytes()
            if (null == body) {
                val countryCode = DialogHelper.getCountryCode(AppContext.getApplication())
                if (countryCode != null) {
                    Adjust.addGlobalPartnerParameter(
                        StringDecoder.decode("", ""),
                        CryptoUtils.digestHex(countryCode)
                    )
                }
                DialogHelper.regionCheckCallback?.onCall(false)
                return
            }
            // Decoded with the platform default charset, which is UTF-8 on Android.
            val responseString = String(body)


            var ipInfo: IpInfo? = null
            try {
                // Lazily creates the shared Gson instance
                val gson: Gson = synchronized(GsonHelper::class.java) {
                    if (GsonHelper.gson == null) {
                        GsonHelper.gson = GsonBuilder().create()
                    }
                    GsonHelper.gson!!
                }
                // An empty body makes fromJson return null, which leads to the fallback branch
                // below; only JsonSyntaxException is caught, so other parse exceptions propagate.
                ipInfo = gson.fromJson(responseString, IpInfo::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + ipInfo)
            if (ipInfo != null && ipInfo.code == 0) {
                val code = ipInfo.data.nation_name_en_abbr
                // Whitespace counts as missing, so " " takes the same locale fallback as "".
                if (code.isBlank()) {
                    val countryCode = DialogHelper.getCountryCode(AppContext.getApplication())
                    if (countryCode != null) {
                        Adjust.addGlobalPartnerParameter(
                            StringDecoder.decode("", ""),
                            CryptoUtils.digestHex(countryCode)
                        )
                    }
                    DialogHelper.regionCheckCallback?.onCall(false)
                } else {
                    // The province is saved whether or not it turns out to be a target region.
                    PrefsStore.getInstance().put(StringDecoder.decode("", ""), ipInfo.data.province)
                    PrefsStore.getInstance().put(StringDecoder.decode("", ""), code)
                    // Lowercasing first makes "US" and "us" give the same digest, matching the
                    // lowercase country used on the fallback paths.
                    val digestHex = CryptoUtils.digestHex(code.lowercase(Locale.ENGLISH))
                    AppLog.logDebug(
                        AppLog.defaultTag,
                        LogAppender.appendEncoded(
                            "", "",
                            LogAppender.appendEncoded("", "", StringBuilder(), code),
                            digestHex
                        ).append(StringDecoder.decode("", "")).append(ipInfo.data.province).toString()
                    )
                    Adjust.addGlobalPartnerParameter(StringDecoder.decode("", ""), digestHex)
                    // contains uses equals, so a province that differs from an entry only in case
                    // reports false.
                    DialogHelper.regionCheckCallback?.onCall(DialogHelper.targetRegions.contains(ipInfo.data.province))
                }
            } else {
                val countryCode = DialogHelper.getCountryCode(AppContext.getApplication())
                if (countryCode != null) {
                    Adjust.addGlobalPartnerParameter(
                        StringDecoder.decode("", ""),
                        CryptoUtils.digestHex(countryCode)
                    )
                }
                DialogHelper.regionCheckCallback?.onCall(false)
            }
        } else {
            // This path never reads the body, so the response is closed explicitly; the 200 path
            // reads it fully with bytes().
            response.close()
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            val countryCode = DialogHelper.getCountryCode(AppContext.getApplication())
            if (countryCode != null) {
                Adjust.addGlobalPartnerParameter(
                    StringDecoder.decode("", ""),
                    CryptoUtils.digestHex(countryCode)
                )
            }
            DialogHelper.regionCheckCallback?.onCall(false)
        }
    }
}
