/*
 * Routes analytics calls to the ThinkingData SDK from ThinkingTracker and holds them in memory
 * while that SDK is unavailable. Each tracking method ignores blank JSON. It then either replays
 * the queue before sending its own call, which keeps the original order, or appends a
 * type-and-JSON pair to the queue. Types that match the USER_ constants become user-property
 * operations; any other type is tracked as a named event.
 */
package com.example.ad_lib.sdk

import strings.StringDecoder

import ad.loader.MessageBuilder
import app.util.AppLog
import app.util.ThinkingTracker
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

object StatisticsUtils {

    /**
     * processUserEvent matches against these keys; passing one as userType selects a user-property
     * method instead of event tracking.
     */
    @JvmField
    val USER_ADD: String = StringDecoder.decode("", "")
    @JvmField
    val USER_APPEND: String = StringDecoder.decode("", "")
    @JvmField
    val USER_UNIQ_APPEND: String = StringDecoder.decode("", "")
    @JvmField
    val USER_SET_ONCE: String = StringDecoder.decode("", "")
    @JvmField
    val USER_SET: String = StringDecoder.decode("", "")
    @JvmField
    val USER_UNSET: String = StringDecoder.decode("", "")

    /**
     * Holds pending calls as two-entry maps written by cacheEvent; it has no size limit until
     * replayCachedEvents empties it.
     */
    private val eventCache = mutableListOf<HashMap<String, String>>()

    /**
     * Malformed JSON only prints a stack trace and the call is lost; USER_UNSET also passes the
     * current Date.
     */
    private fun processUserEvent(analyticsSDK: ThinkingAnalyticsSDK, userType: String, jsonStr: String) {
        try {
            val jsonObj = JSONObject(jsonStr)
            when (userType) {
                USER_SET_ONCE -> analyticsSDK.user_setOnce(jsonObj)
                USER_APPEND -> analyticsSDK.user_append(jsonObj)
                USER_ADD -> analyticsSDK.user_add(jsonObj)
                USER_SET -> analyticsSDK.user_set(jsonObj)
                USER_UNIQ_APPEND -> analyticsSDK.user_uniqAppend(jsonObj)
                USER_UNSET -> analyticsSDK.user_unset(jsonObj, Date())
                else -> analyticsSDK.track(userType, jsonObj)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Replays the events cached while the SDK was not available, then empties the cache.
    private fun replayCachedEvents(analyticsSDK: ThinkingAnalyticsSDK) {
        eventCache
            .filter {
                // Entries missing either value are skipped, and the clear below discards them
                // along with everything replayed.
                !it[StringDecoder.decode("", "")].isNullOrBlank() &&
                    !it[StringDecoder.decode("", "")].isNullOrBlank()
            }
            .forEach {
                val userType = it[StringDecoder.decode("", "")]
                val jsonStr = it[StringDecoder.decode("", "")]

                if (!userType.isNullOrBlank() && !jsonStr.isNullOrBlank()) {
                    processUserEvent(analyticsSDK, userType, jsonStr)
                }
            }
        eventCache.clear()
    }

    private fun cacheEvent(event: Pair<String, String>) {
        eventCache.add(
            hashMapOf(
                StringDecoder.decode("", "") to event.first,
                StringDecoder.decode("", "") to event.second
            )
        )
    }

    fun getThinkingAnalyticsSDK(): ThinkingAnalyticsSDK? {
        return ThinkingTracker.getSdk()
    }

    /**
     * 更新或初始化用户属性, 新增固定的属性设置，该属性的值不会被覆盖
     */
    fun trackUserProperty(jsonStr: String) {
        // Always uses set-once, so a property that is already stored keeps its value.
        if (jsonStr.isNotBlank()) {
            val analyticsSDK = getThinkingAnalyticsSDK()
            if (analyticsSDK != null) {
                replayCachedEvents(analyticsSDK)
                processUserEvent(analyticsSDK, USER_SET_ONCE, jsonStr)
            } else {
                cacheEvent(USER_SET_ONCE to jsonStr)
            }
        }
    }

    /**
     * 用户属性统计
     *
     * @param userType 对应方法 user_setOnce user_append user_add
     */
    fun trackUserEvent(userType: String, jsonStr: String) {
        if (jsonStr.isNotBlank()) {
            val analyticsSDK = getThinkingAnalyticsSDK()
            if (analyticsSDK != null) {
                replayCachedEvents(analyticsSDK)
                processUserEvent(analyticsSDK, userType, jsonStr)
            } else {
                cacheEvent(userType to jsonStr)
            }
        }
    }

    /**
     * 自定义事件统计
     *
     * @param key     事件类型
     * @param jsonStr 事件参数，json字符串
     */
    fun trackEvent(key: String, jsonStr: String) {
        if (jsonStr.isNotBlank()) {
            val analyticsSDK = getThinkingAnalyticsSDK()
            if (analyticsSDK != null) {
                replayCachedEvents(analyticsSDK)
                // tracked is null only when this second SDK lookup returns null. A successful call
                // returns, and so does a JSONException, whose handler yields Unit. Only the null
                // case falls through to the cache.
                val tracked = try {
                    ThinkingTracker.getSdk()?.track(key, JSONObject(jsonStr))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (tracked != null) {
                    return
                }
            }
            // Reached when either SDK lookup found nothing; the event waits for the next call that
            // finds one.
            cacheEvent(key to jsonStr)
        }
    }

    fun trackEvent(key: String) {
        // An empty JSON object string is not blank, so it passes the check in the two-argument
        // overload.
        trackEvent(key, JSONObject().toString())
    }

    /**
     * 设置事件公共属性
     *
     * @param jsonStr 统计属性，json字符串
     */
    fun setSuperProperties(jsonStr: String) {
        // Bypasses the queue; blank or malformed JSON, or any other failure, is only logged
        // together with jsonStr.
        try {
            val superObj = JSONObject(jsonStr)
            TDAnalytics.setSuperProperties(superObj)
        } catch (e: Exception) {
            AppLog.logDebug(
                AppLog.defaultTag,
                MessageBuilder.buildMessage(
                    "",
                    "",
                    StringBuilder(),
                    jsonStr
                )
            )
        }
    }

    fun getTimeByTimeMillis(millis: Long): String {
        val date = Date(millis)
        // Falls back to an empty string when ThinkingTracker has no SDK instance.
        return ThinkingTracker.getSdk()?.getTimeString(date) ?: ""
    }

    fun getTimeByDate(date: Date): String {
        return ThinkingTracker.getSdk()?.getTimeString(date) ?: ""
    }
}
