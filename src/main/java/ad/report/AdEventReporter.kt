package ad.report

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.EventTracker
import ad.loader.Forwarder
import app.util.AppLog
import app.util.PrefsStore
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.enums.AdErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class AdEventReporter(val adState: AdSlot) {

    fun reportAdOpen() {
        val message = adState.describe() + StringDecoder.decode("", "")
        AppLog.logDebug(AppLog.defaultTag, message)
        adState.config.type.also { type ->
            adState.config.adPosition.also { adPosition ->
                Forwarder.forward("", "", type, "", "")
                if (ThinkingTracker.alternateEnabled) {
                    try {
                        JSONObject().apply {
                            put(StringDecoder.decode("", ""), type)
                            put(StringDecoder.decode("", ""), adPosition)
                            ThinkingTracker.getSdk()
                                ?.track(StringDecoder.decode("", ""), this)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun reportAdFailure(sourceTag: String, errorCode: Int) {
        (adState.describe() + StringDecoder.decode("", "") + sourceTag + '，' + adState.loader?.revenue + StringDecoder.decode(
            "",
            ""
        ) + errorCode + StringDecoder.decode("", ""))
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }
        adState.tag = sourceTag
        adState.statusMessage = ""
        adState.createdAt = System.currentTimeMillis()
        adState.loader?.paused = false
        adState.retryCount = 0
        adState.loadedAd?.invoke(true)
        adState.config.type.also { type ->
            adState.config.adPosition.also { adPosition ->
                Forwarder.forward("", "", type, "", "").also { event ->
                    EventTracker.track(
                        adPosition,
                        event,
                        "",
                        "",
                        sourceTag
                    )
                    if (ThinkingTracker.alternateEnabled) {
                        try {
                            JSONObject().apply {
                                put(StringDecoder.decode("", ""), type)
                                put(StringDecoder.decode("", ""), adPosition)
                                put(StringDecoder.decode("", ""), sourceTag)
                                put(StringDecoder.decode("", ""), errorCode)
                                ThinkingTracker.getSdk()
                                    ?.track(StringDecoder.decode("", ""), this)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    fun reportAdLoadFailure(errorCode: Int, errorType: Int, errorMessage: String) {
        LogAppender.appendEncoded(
            "",
            "",
            StringBuilder()
                .append(adState.describe())
                .append(StringDecoder.decode("", ""))
                .append(errorCode),
            errorMessage
        )
            .append(StringDecoder.decode("", ""))
            .append(errorType)
            .append(StringDecoder.decode("", ""))
            .toString()
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }
        adState.tag = ""
        adState.statusMessage = StringDecoder.decode(
            "",
            ""
        ) + errorCode + StringDecoder.decode("", "") + errorMessage
        if (StringDecoder.decode("", "") != adState.config.type) {
            CoroutineScope(Dispatchers.Main).launch {
                adState.scheduleRetry()
            }
        }

        adState.config.type.also { type ->
            adState.config.adPosition.also { adPosition ->
                Forwarder.forward("", "", type, "", "").also { event ->
                    EventTracker.track(
                        adPosition,
                        event,
                        "",
                        "",
                        errorMessage
                    )
                    if (ThinkingTracker.alternateEnabled) {
                        try {
                            JSONObject().apply {
                                put(StringDecoder.decode("", ""), type)
                                put(StringDecoder.decode("", ""), adPosition)
                                put(StringDecoder.decode("", ""), errorType)
                                put(StringDecoder.decode("", ""), errorCode)
                                put(StringDecoder.decode("", ""), errorMessage)
                                ThinkingTracker.getSdk()
                                    ?.track(StringDecoder.decode("", ""), this)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    fun reportAdRevenue(sourceTag: String, revenue: Double) {
        LogAppender.appendEncoded(
            "",
            "",
            StringBuilder().append(adState.describe()),
            sourceTag
        )
            .append(StringDecoder.decode("", ""))
            .append(revenue)
            .toString()
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }
        adState.scheduler?.onComplete()
        adState.loadedAd = null
        adState.loader?.paused = true
        if (StringDecoder.decode("", "") == adState.config.type) {
            PrefsStore.getInstance().apply {
                val key = PrefsStore.typeShowCountKey
                val value = (preferences?.getInt(key, 0) ?: 0) + 1
                put(key, value)

                AppLog.logDebug(
                    AppLog.defaultTag,
                    StringDecoder.decode("", "") + value
                )
            }

        }

        if (StringDecoder.decode("", "") == adState.config.type || StringDecoder.decode("", "") == adState.config.type) {
            AppContext.hideLoadingDelayed()
        }
        when (adState.config.type) {
            StringDecoder.decode("", "") -> {
                ThinkingTracker.trackNumber(revenue * 1000)
            }

            StringDecoder.decode(
                "",
                ""
            ) -> {
                try {
                    JSONObject()
                        .apply {
                            put(
                                StringDecoder.decode(
                                    "",
                                    ""
                                ),
                                revenue * 1000
                            )
                        }
                        .also {
                            ThinkingTracker.getSdk()?.track(
                                StringDecoder.decode(
                                    "",
                                    ""
                                ), it
                            )
                        }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            StringDecoder.decode("", "") -> {
                try {
                    JSONObject()
                        .apply {
                            put(StringDecoder.decode("", ""), revenue * 1000)
                        }
                        .also {
                            ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), it)
                        }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            StringDecoder.decode("", "") -> {
                try {
                    JSONObject()
                        .apply {
                            put(StringDecoder.decode("", ""), revenue * 1000)
                        }
                        .also {
                            ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), it)
                        }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            StringDecoder.decode("", ""), StringDecoder.decode(
                "",
                ""
            ), StringDecoder.decode(
                "", ""
            ) -> {
                // no extra revenue event for these types
            }

            StringDecoder.decode("", "") -> {
                ThinkingTracker.trackNumber(revenue * 1000)
            }

            StringDecoder.decode(
                "",
                ""
            ),
            StringDecoder.decode("", ""), StringDecoder.decode("", "") -> {
                // no extra revenue event for these types
            }

        }

        adState.config.type.also { type ->
            adState.config.adPosition.also { adPosition ->
                Forwarder.forward("", "", type, "", "").also { event ->
                    EventTracker.track(
                        adPosition, event, "", "", sourceTag
                    )
                    if (ThinkingTracker.trackEnabled) {
                        try {
                            JSONObject().apply {
                                put(StringDecoder.decode("", ""), type)
                                put(StringDecoder.decode("", ""), adPosition)
                                put(StringDecoder.decode("", ""), sourceTag)
                                put(StringDecoder.decode("", ""), revenue * 1000)
                                ThinkingTracker.getSdk()
                                    ?.track(StringDecoder.decode("", ""), this)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        if (StringDecoder.decode("", "") == sourceTag && StringDecoder.decode(
                "",
                ""
            ) == adState.config.type
        ) {
            PrefsStore.getInstance().apply {
                val key = PrefsStore.showCountKey
                val value = (preferences?.getInt(key, 0) ?: 0) + 1
                put(key, value)
            }
        }
    }

    fun reportAdError(code: AdErrorCode) {
        (adState.describe() + StringDecoder.decode(
            "",
            ""
        ) + code.code + StringDecoder.decode("", "") + code.message)
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }
        adState.scheduler?.onError(code)
        if (code.code == AdErrorCode.CODE_SHOW_FAILED_AD_FAIL) {
            CoroutineScope(Dispatchers.Main).launch {
                adState.scheduleRetry()
            }
        }

        ThinkingTracker.trackStringIntEvent(
            adState.config.type,
            code.message,
            code.code
        )

    }

    fun reportAdEcpm(sourceTag: String, ecpm: Double) {
        LogAppender.appendEncoded(
            "",
            "",
            StringBuilder().append(adState.describe()),
            sourceTag
        )
            .append(StringDecoder.decode("", ""))
            .append(ecpm)
            .toString()
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }

        adState.config.type.also { type ->
            adState.config.adPosition.also { position ->
                Forwarder.forward("", "", type, "", "").also { event ->
                    EventTracker.track(position, event, "", "", sourceTag)
                    if (ThinkingTracker.trackEnabled) {
                        try {
                            JSONObject().run {
                                put(StringDecoder.decode("", ""), type)
                                put(StringDecoder.decode("", ""), position)
                                put(StringDecoder.decode("", ""), sourceTag)
                                put(StringDecoder.decode("", ""), ecpm * 1000)
                                ThinkingTracker.getSdk()
                                    ?.track(StringDecoder.decode("", ""), this)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        if (StringDecoder.decode("", "") == sourceTag && StringDecoder.decode(
                "",
                ""
            ) == adState.config.type
        ) {
            PrefsStore.getInstance().apply {
                val key = PrefsStore.clickCountKey
                val value = (preferences?.getInt(key, 0) ?: 0) + 1
                put(key, value)
            }
        }
    }

    fun onAdResult(result: Boolean) {
        (adState.describe() + StringDecoder.decode("", "") + result)
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }
        adState.loader?.paused = false
        adState.scheduler?.onResult(result)
        adState.reset()
    }
}
