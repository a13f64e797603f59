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
import com.example.ad_lib.sdk.bean.ProduceBean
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
   override fun onFailure(call: Call, e: IOException) {
      AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + e.message)
      RequestHelper.initialized = true
      RequestHelper.configHolder?.onCall(false)
      Forwarder.forward("", "", StringDecoder.decode("", ""), "", "")
      RequestHelper.requestInFlight = false
      RequestHelper.ratio++
      if (RequestHelper.ratio >= 3.0) {
         return
      }
      // Exponential backoff, capped at 2^4 seconds
      val delay = TimeUnit.SECONDS.toMillis(2.0.pow(min(4.0, RequestHelper.ratio)).toLong())
      AppExecutors.mainHandler.postDelayed(Companion::retry, delay)
   }

   override fun onResponse(call: Call, response: Response) {
      var dataJson: String? = null
      RequestHelper.requestInFlight = false
      if (response.code != 200) {
         RequestHelper.initialized = true
         Forwarder.forward("", "", StringDecoder.decode("", ""), "", "")
         response.close()
      } else {
         RequestHelper.lastRequestTime = System.currentTimeMillis()
         RequestHelper.ratio = 0.0
         val bytes = response.body?.bytes()
         if (bytes != null) {
            val decoded = String(bytes, Charsets.UTF_8)
            try {
               dataJson = JSONObject(decoded).getJSONObject(StringDecoder.decode("", "")).toString()
            } catch (e: Exception) {
               e.printStackTrace()
            }
            RequestHelper.tag = dataJson

            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + RequestHelper.tag)
            if (RequestHelper.tag == null || RequestHelper.tag!!.length == 0) {
               RequestHelper.initialized = true
               AppLog.logError(AppLog.defaultTag, StringDecoder.decode("", ""))
            } else {
               RequestHelper.initialized = false
               val tagJson = RequestHelper.tag

               if (tagJson != null && tagJson.length != 0) {
                  try {
                     val docVal = JSONObject(tagJson).getString(StringDecoder.decode("", ""))
                     if (!docVal.isBlank()) {
                        RequestHelper.parsedParams = RequestHelper.parseQuery(docVal)
                     }
                  } catch (e: Exception) {
                     e.printStackTrace()
                  }

                  AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + RequestHelper.parsedParams)

                  try {
                     val docStr = JSONObject(tagJson).getString(StringDecoder.decode("", ""))
                     val elems = Regex(StringDecoder.decode("", "")).split(docStr, 0)
                     if (3 == elems.size) {
                        val x0 = elems[0].toIntOrNull() ?: 0
                        val x1 = elems[1].toIntOrNull() ?: 2
                        val x2 = elems[2].toIntOrNull() ?: 100
                        RequestHelper.retryCodes = listOf(x0, x1, x2)
                     } else {
                        RequestHelper.retryCodes = listOf(0, 2, 100)
                     }
                  } catch (e: Exception) {
                     e.printStackTrace()
                     RequestHelper.retryCodes = listOf(0, 2, 100)
                  }

                  AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + RequestHelper.retryCodes[0]
                        + StringDecoder.decode("", "") + RequestHelper.retryCodes[1]
                        + StringDecoder.decode("", "") + RequestHelper.retryCodes[2])

                  try {
                     val rmStr = JSONObject(tagJson).getString(StringDecoder.decode("", ""))
                     if (!rmStr.isBlank()) {
                        RequestHelper.resultMap = RequestHelper.parseDoubleMap(rmStr)
                     }
                  } catch (e: Exception) {
                     e.printStackTrace()
                  }

                  AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + RequestHelper.resultMap)

                  try {
                     ThinkingTracker.alternateEnabled = JSONObject(tagJson).getInt(StringDecoder.decode("", "")) == 1
                  } catch (e: Exception) {
                     ThinkingTracker.alternateEnabled = false
                     e.printStackTrace()
                  }

                  AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + ThinkingTracker.alternateEnabled)

                  try {
                     ThinkingTracker.trackEnabled = JSONObject(tagJson).getInt(StringDecoder.decode("", "")) == 1
                  } catch (e: Exception) {
                     ThinkingTracker.trackEnabled = false
                     e.printStackTrace()
                  }

                  AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + ThinkingTracker.trackEnabled)

                  try {
                     RequestHelper.timeoutSeconds = JSONObject(tagJson).getInt(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.timeoutSeconds = 30
                     e.printStackTrace()
                  }


                  try {
                     RequestHelper.counter = JSONObject(tagJson).getInt(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.counter = 0
                     e.printStackTrace()
                  }


                  try {
                     RequestHelper.pendingText = JSONObject(tagJson).getString(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.pendingText = ""
                     e.printStackTrace()
                  }


                  if (RequestHelper.pendingText.length > 0) {
                     NativeAdManager.addAdConfig(
                        AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), RequestHelper.pendingText)
                     )
                     AdPreloader.refreshCache()
                  }


                  try {
                     val names = JSONObject(tagJson).getJSONArray(StringDecoder.decode("", ""))
                     val namesList = mutableListOf<String>()

                     for (i in 0 until names.length()) {
                        namesList.add(names.getString(i))
                     }

                     val namesArray = namesList.toTypedArray<String?>()
                  } catch (e: Exception) {
                     e.printStackTrace()
                  }


                  try {
                     RequestHelper.sampleCount = JSONObject(tagJson).getInt(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.sampleCount = 0
                     e.printStackTrace()
                  }


                  val geoInfo = DialogHelper.targetRegions

                  val savedInfo = PrefsStore.getInstance().getPreferences()?.getString(StringDecoder.decode("", ""), "") ?: ""
                  var ci = PrefsStore.getInstance().getPreferences()?.getString(StringDecoder.decode("", ""), "") ?: ""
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
                     RequestHelper.enabled = JSONObject(tagJson).getInt(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.enabled = 1
                     e.printStackTrace()
                  }


                  try {
                     RequestHelper.retryCount = JSONObject(tagJson).getInt(StringDecoder.decode("", ""))
                  } catch (e: Exception) {
                     RequestHelper.retryCount = 0
                     e.printStackTrace()
                  }


                  try {
                     val version = JSONObject(tagJson).getJSONArray(StringDecoder.decode("", ""))
                     val versionList = mutableListOf<Int>()

                     for (i in 0 until version.length()) {
                        versionList.add(version.getInt(i))
                     }

                     RequestHelper.statusFlags = versionList.toTypedArray()
                  } catch (e: Exception) {
                     RequestHelper.statusFlags = arrayOf(1, 0, 0, 0)
                     e.printStackTrace()
                  }


                  try {
                     val cleanupFuture = JSONObject(tagJson).getJSONArray(StringDecoder.decode("", ""))
                     val cleanupConfig = cleanupFuture.toString()
                     val produceList: BMSProduceList? = try {
                        // Shared Gson instance, created lazily
                        val gson = synchronized(GsonHelper::class.java) {
                           if (GsonHelper.gson == null) {
                              GsonHelper.gson = GsonBuilder().create()
                           }
                           GsonHelper.gson!!
                        }
                        gson.fromJson(cleanupConfig, BMSProduceList::class.java)
                     } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                     }
                     RequestHelper.requestParams.clear()
                     if (produceList != null && !produceList.isEmpty()) {
                        val i = produceList.iterator()

                        while (i.hasNext()) {
                           val produceItem = i.next() as ProduceBean
                           RequestHelper.requestParams[produceItem.productId] = produceItem.dollar_price
                        }
                     }

                     val geoLookup = StringBuilder()
                     geoLookup.append(StringDecoder.decode("", ""))
                     val printer = Gson()
                     geoLookup.append(printer.toJson(RequestHelper.requestParams))
                     AppLog.logDebug(AppLog.defaultTag, geoLookup.toString())
                  } catch (e: Exception) {
                     val positionValue = StringBuilder()
                     positionValue.append(StringDecoder.decode("", ""))
                     positionValue.append(e.message)
                     AppLog.logDebug(AppLog.defaultTag, positionValue.toString())
                     RequestHelper.requestParams.clear()
                     e.printStackTrace()
                  }


                  try {
                     val systemAlert = JSONObject(tagJson).getJSONArray(StringDecoder.decode("", ""))
                     val systemAlertList = mutableListOf<Int>()

                     for (i in 0 until systemAlert.length()) {
                        systemAlertList.add(systemAlert.getInt(i))
                     }

                     RequestHelper.limits = systemAlertList.toTypedArray()
                  } catch (e: Exception) {
                     RequestHelper.limits = arrayOf(2, 32)
                     e.printStackTrace()
                  }


                  if (ThinkingTracker.initialized) {
                     TDAnalytics.enableLog(
                             if (!AppContext.debugMode && RequestHelper.retryCount != 1) false else true
                     )
                  }

                  ThinkingTracker.enableAutoTrack()
               }
            }
         } else {
            RequestHelper.initialized = true
         }
      }

      val holder = RequestHelper.configHolder
      holder?.onCall(!RequestHelper.initialized)
   }

   companion object {
      @JvmStatic
      fun retry() {
         RequestHelper.sendAppInfo()
      }
   }
}
