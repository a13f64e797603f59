/*
 * Handles the reply to the online configuration request. On a network failure it marks the config
 * as failed, tells the listener and schedules a retry with a growing delay. On a 200 reply it
 * takes one nested JSON object, stores its text in RequestHelper.onlineConfig and copies each
 * setting into static fields on RequestHelper and ThinkingTracker. Each setting is parsed in its
 * own try block, so a missing or malformed key only affects that setting, either by setting a
 * default or by keeping the old value. Every path clears requestInFlight and calls configCallback
 * with the outcome.
 */
package app.order

import strings.StringDecoder

import ad.loader.Forwarder
import ad.loader.MessageBuilder
import ad.loader.AdPreloader
import ad.loader.AppContext
import ad.loader.NativeAdManager
import ad.report.LogAppender
import android.text.TextUtils
import app.norrelia.DialogHelper
import app.norrelia.IpLookupCallback
import app.util.AppExecutors
import app.util.AppLog
import app.util.GsonHelper
import app.util.PrefsStore
import app.util.ThinkingTracker
import billing.CryptoUtils
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BMSProduceList
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class ConfigCallback : Callback {
   /**
    * Sets the failure flag, tells the listener false and clears requestInFlight before any retry
    * is scheduled. Once configRetryCount reaches 3, no further retry is posted.
    */
   override fun onFailure(call: Call, e: IOException) {
      AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + e.message)
      RequestHelper.configFailed = true
      RequestHelper.configCallback?.onCall(false)
      Forwarder.forward("", "", StringDecoder.decode("", ""), "", "")
      RequestHelper.requestInFlight = false
      // configRetryCount is a Double, so it can feed straight into pow and min when the delay is
      // computed.
      RequestHelper.configRetryCount++
      if (RequestHelper.configRetryCount >= 3.0) {
         return
      }
      // Exponential backoff, capped at 2^4 seconds
      val delay = TimeUnit.SECONDS.toMillis(2.0.pow(min(4.0, RequestHelper.configRetryCount)).toLong())
      // The delay is 2 raised to the retry count, in seconds. The first failure gives a count of 1
      // and a 2000 ms delay, and the second gives 4000 ms. The retry runs on the main handler
      // through Companion.retry.
      AppExecutors.mainHandler.postDelayed(Companion::retry, delay)
   }

   /**
    * Parses a reply and copies its settings into shared static state, then reports success or
    * failure to configCallback at the end, whatever the branch.
    */
   override fun onResponse(call: Call, response: Response) {
      var dataJson: String? = null
      RequestHelper.requestInFlight = false
      // A non-200 status marks the config as failed and closes the response without reading the
      // body. The listener still gets false at the end of the method.
      if (response.code != 200) {
         RequestHelper.configFailed = true
         Forwarder.forward("", "", StringDecoder.decode("", ""), "", "")
         response.close()
      } else {
         // These run for any 200 reply, even one whose body later turns out empty or unparsable. A
         // 200 reply therefore resets the backoff count.
         RequestHelper.lastRequestTime = System.currentTimeMillis()
         RequestHelper.configRetryCount = 0.0
         val bytes = response.body?.bytes()
         if (bytes != null) {
            val decoded = String(bytes, Charsets.UTF_8)
            try {
               // If the body is not JSON or lacks the nested object, dataJson stays null. That
               // null is then stored and treated as a failed config.
               dataJson = JSONObject(decoded).getJSONObject(StringDecoder.decode("", "")).toString()
            } catch (e: Exception) {
               e.printStackTrace()
            }
            // Overwrites any earlier config, including with null, so a bad reply does not leave
            // the previous config text in place.
            RequestHelper.onlineConfig = dataJson

            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + RequestHelper.onlineConfig)
            if (RequestHelper.onlineConfig == null || RequestHelper.onlineConfig!!.length == 0) {
               RequestHelper.configFailed = true
               AppLog.logError(AppLog.defaultTag, StringDecoder.decode("", ""))
            } else {
               RequestHelper.configFailed = false
               val configJson = RequestHelper.onlineConfig

               if (configJson != null && configJson.length != 0) {
                  try {
                     // A blank value leaves adjustLevelTokens unchanged. A missing key throws and
                     // is only printed, which also leaves the old map in place.
                     val adjustTokensText = JSONObject(configJson).getString(StringDecoder.decode("", ""))
                     if (!adjustTokensText.isBlank()) {
                        RequestHelper.adjustLevelTokens = RequestHelper.parseQuery(adjustTokensText)
                     }
                  } catch (e: Exception) {
                     e.printStackTrace()
                  }

                  AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + RequestHelper.adjustLevelTokens)

                  try {
                     val showLimitText = JSONObject(configJson).getString(StringDecoder.decode("", ""))
                     // A value that splits into exactly three parts becomes [enabled, minimum
                     // count, maximum rate]. Each part that is not an integer falls back on its
                     // own, so parts "1", "x" and "80" give [1, 2, 80]. Any other part count, or a
                     // missing key, gives [0, 2, 100].
                     val showLimitParts = Regex(StringDecoder.decode("", "")).split(showLimitText, 0)
                     if (3 == showLimitParts.size) {
                        val limitEnabled = showLimitParts[0].toIntOrNull() ?: 0
                        val minShowCount = showLimitParts[1].toIntOrNull() ?: 2
                        val maxShowRate = showLimitParts[2].toIntOrNull() ?: 100
                        RequestHelper.showLimitConfig = listOf(limitEnabled, minShowCount, maxShowRate)
                     } else {
                        RequestHelper.showLimitConfig = listOf(0, 2, 100)
                     }
                  } catch (e: Exception) {
                     e.printStackTrace()
                     RequestHelper.showLimitConfig = listOf(0, 2, 100)
                  }

                  AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + RequestHelper.showLimitConfig[0]
                        + StringDecoder.decode("", "") + RequestHelper.showLimitConfig[1]
                        + StringDecoder.decode("", "") + RequestHelper.showLimitConfig[2])

                  try {
                     // As with the Adjust tokens, a blank or missing value keeps the previous
                     // fbLevelWinValues map.
                     val fbLevelValuesText = JSONObject(configJson).getString(StringDecoder.decode("", ""))
                     if (!fbLevelValuesText.isBlank()) {
                        RequestHelper.fbLevelWinValues = RequestHelper.parseDoubleMap(fbLevelValuesText)
                     }
                  } catch (e: Exception) {
                     e.printStackTrace()
                  }

                  AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + RequestHelper.fbLevelWinValues)

                  try {
                     // Only the integer 1 enables the feature. A missing or non-integer value
                     // disables it.
                     ThinkingTracker.alternateEnabled = JSONObject(configJson).getInt(StringDecoder.decode("", "")) == 1
                  } catch (e: Exception) {
                     ThinkingTracker.alternateEnabled = false
                     e.printStackTrace()
                  }

                  AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + ThinkingTracker.alternateEnabled)

                  try {
                     ThinkingTracker.trackEnabled = JSONObject(configJson).getInt(StringDecoder.decode("", "")) == 1
                  } catch (e: Exception) {
                     ThinkingTracker.trackEnabled = false
                     e.printStackTrace()
                  }

                  AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + ThinkingTracker.trackEnabled)

                  try {
                     // A missing or non-integer value falls back to 30 seconds.
                     RequestHelper.nativeRefreshSeconds = JSONObject(configJson).getInt(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.nativeRefreshSeconds = 30
                     e.printStackTrace()
                  }


                  try {
                     // A missing or non-integer value falls back to 0.
                     RequestHelper.adRefreshSeconds = JSONObject(configJson).getInt(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.adRefreshSeconds = 0
                     e.printStackTrace()
                  }


                  try {
                     // A missing key sets an empty id, which skips the registration below.
                     RequestHelper.admobBannerId = JSONObject(configJson).getString(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.admobBannerId = ""
                     e.printStackTrace()
                  }


                  // A non-empty banner id is registered with NativeAdManager, and the preload
                  // cache is then refreshed so it can pick up the new config.
                  if (RequestHelper.admobBannerId.length > 0) {
                     NativeAdManager.addAdConfig(
                        AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), RequestHelper.admobBannerId)
                     )
                     AdPreloader.refreshCache()
                  }


                  try {
                     // Any error here, such as a missing key or a non-string element, is only
                     // printed.
                     val names = JSONObject(configJson).getJSONArray(StringDecoder.decode("", ""))
                     val namesList = mutableListOf<String>()

                     for (i in 0 until names.length()) {
                        namesList.add(names.getString(i))
                     }
                  } catch (e: Exception) {
                     e.printStackTrace()
                  }


                  try {
                     // A missing or non-integer value falls back to mode 0.
                     RequestHelper.regionCheckMode = JSONObject(configJson).getInt(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.regionCheckMode = 0
                     e.printStackTrace()
                  }


                  // Both values come from shared preferences and default to an empty string when
                  // preferences are unavailable.
                  val savedInfo = PrefsStore.getInstance().getPreferences()?.getString(StringDecoder.decode("", ""), "") ?: ""
                  var ci = PrefsStore.getInstance().getPreferences()?.getString(StringDecoder.decode("", ""), "") ?: ""
                  // When a value is stored, it is lowercased with the English locale so the digest
                  // does not depend on the device locale. The digest is then logged and attached
                  // to every later Adjust event as a global partner parameter.
                  if (!TextUtils.isEmpty(ci)) {
                     val lower = ci.lowercase(Locale.ENGLISH)
                     val hashed: String = CryptoUtils.digestHex(lower)

                     AppLog.logDebug(
                        AppLog.defaultTag,
                        MessageBuilder.buildMessage(
                           "", "",
                           LogAppender.appendEncoded("", "", LogAppender.appendEncoded("", "", StringBuilder(), ci), hashed),
                           savedInfo
                        )
                     )
                     Adjust.addGlobalPartnerParameter(StringDecoder.decode("", ""), hashed)
                  } else if (!DialogHelper.ipLookupStarted) {
                     // Nothing stored yet: start the lookup once
                     DialogHelper.ipLookupStarted = true
                     val lookupUrl = RequestHelper.buildUrl(StringDecoder.decode("", ""), HashMap<String, String>())
                     val lookupRequest: Request = Request.Builder().url(lookupUrl).get().build()
                     RequestHelper.httpClient.newCall(lookupRequest).enqueue(IpLookupCallback())
                  }


                  try {
                     // A missing or non-integer value falls back to 1.
                     RequestHelper.logFlag = JSONObject(configJson).getInt(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.logFlag = 1
                     e.printStackTrace()
                  }


                  try {
                     // A missing or non-integer value falls back to 0. This value decides,
                     // together with debug mode, whether TDAnalytics logging is enabled further
                     // down.
                     RequestHelper.thinkingLogFlag = JSONObject(configJson).getInt(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.thinkingLogFlag = 0
                     e.printStackTrace()
                  }


                  try {
                     // Any error, including one non-integer element, discards the whole list and
                     // falls back to [1, 0, 0, 0].
                     val interstitialRuleArray = JSONObject(configJson).getJSONArray(StringDecoder.decode("", ""))
                     val interstitialRuleList = mutableListOf<Int>()

                     for (i in 0 until interstitialRuleArray.length()) {
                        interstitialRuleList.add(interstitialRuleArray.getInt(i))
                     }

                     RequestHelper.interstitialRules = interstitialRuleList.toTypedArray()
                  } catch (e: Exception) {
                     RequestHelper.interstitialRules = arrayOf(1, 0, 0, 0)
                     e.printStackTrace()
                  }


                  try {
                     // The price map is cleared before it is refilled, so products missing from
                     // the new list are dropped. Malformed JSON makes produceList null and leaves
                     // the map empty.
                     val productPricesArray = JSONObject(configJson).getJSONArray(StringDecoder.decode("", ""))
                     val productPricesJson = productPricesArray.toString()
                     val produceList: BMSProduceList? = try {
                        // Shared Gson instance, created lazily
                        val gson = synchronized(GsonHelper::class.java) {
                           if (GsonHelper.gson == null) {
                              GsonHelper.gson = GsonBuilder().create()
                           }
                           GsonHelper.gson!!
                        }
                        gson.fromJson(productPricesJson, BMSProduceList::class.java)
                     } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                     }
                     RequestHelper.productDollarPrices.clear()
                     if (produceList != null && !produceList.isEmpty()) {
                        val i = produceList.iterator()

                        while (i.hasNext()) {
                           val produceItem = i.next()
                           // If the same productId appears twice, the later entry's dollar_price
                           // overwrites the earlier one.
                           RequestHelper.productDollarPrices[produceItem.productId] = produceItem.dollar_price
                        }
                     }

                     val priceLog = StringBuilder()
                     priceLog.append(StringDecoder.decode("", ""))
                     val printer = Gson()
                     priceLog.append(printer.toJson(RequestHelper.productDollarPrices))
                     AppLog.logDebug(AppLog.defaultTag, priceLog.toString())
                  } catch (e: Exception) {
                     val errorLog = StringBuilder()
                     errorLog.append(StringDecoder.decode("", ""))
                     errorLog.append(e.message)
                     AppLog.logDebug(AppLog.defaultTag, errorLog.toString())
                     RequestHelper.productDollarPrices.clear()
                     e.printStackTrace()
                  }


                  try {
                     // As with the interstitial rules, any error falls back to the default list
                     // [2, 32].
                     val autoTrackTypeArray = JSONObject(configJson).getJSONArray(StringDecoder.decode("", ""))
                     val autoTrackTypeList = mutableListOf<Int>()

                     for (i in 0 until autoTrackTypeArray.length()) {
                        autoTrackTypeList.add(autoTrackTypeArray.getInt(i))
                     }

                     RequestHelper.autoTrackTypes = autoTrackTypeList.toTypedArray()
                  } catch (e: Exception) {
                     RequestHelper.autoTrackTypes = arrayOf(2, 32)
                     e.printStackTrace()
                  }


                  // Logging is switched on only when the tracker is initialized, and then only in
                  // debug mode or when thinkingLogFlag is 1.
                  if (ThinkingTracker.initialized) {
                     TDAnalytics.enableLog(
                             AppContext.debugMode || RequestHelper.thinkingLogFlag == 1
                     )
                  }

                  // Auto tracking is enabled after autoTrackTypes has been set from this reply.
                  ThinkingTracker.enableAutoTrack()
               }
            }
         } else {
            RequestHelper.configFailed = true
         }
      }

      // The listener receives true only when configFailed was cleared, which happens only when a
      // non-empty config was stored.
      RequestHelper.configCallback?.onCall(!RequestHelper.configFailed)
   }

   /**
    * retry re-issues the config request and is posted from onFailure after the backoff delay.
    */
   companion object {
      @JvmStatic
      fun retry() {
         RequestHelper.requestOnlineConfig()
      }
   }
}
