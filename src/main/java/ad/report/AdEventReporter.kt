/*
 * Turns ad lifecycle callbacks for one AdSlot into debug log lines, slot state changes and
 * analytics events. Most report methods follow the same path: build a message prefixed with
 * slot.describe() and log it, update fields on the slot, pass the slot's type to Forwarder.forward
 * and hand the result to EventTracker with the slot's adPosition, then, when a ThinkingTracker
 * flag is set, send a JSONObject through ThinkingTracker.getSdk(). The slot is the shared state:
 * reportAdLoaded resolves loadWaiter and unpauses the loader, reportAdShown clears loadWaiter and
 * pauses it, and reportAdClosed unpauses it and resets the slot, so the methods follow a load,
 * show, close sequence.
 */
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

/**
 * Keeps no state of its own; every value it reads or changes lives on slot.
 */
class AdEventReporter(val slot: AdSlot) {

    fun reportLoadRequested() {
        val message = slot.describe() + StringDecoder.decode("", "")
        AppLog.logDebug(AppLog.defaultTag, message)
        // Forwarder's result is discarded here, whereas the later report methods pass it to
        // EventTracker.track as the second argument.
        slot.config.type.also { type ->
            slot.config.adPosition.also { adPosition ->
                Forwarder.forward("", "", type, "", "")
                // Load events are gated by alternateEnabled, while shown and clicked events check
                // trackEnabled instead.
                if (ThinkingTracker.alternateEnabled) {
                    try {
                        JSONObject().apply {
                            put(StringDecoder.decode("", ""), type)
                            put(StringDecoder.decode("", ""), adPosition)
                            // When getSdk() returns null the safe call skips tracking silently,
                            // and nothing is logged about it.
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

    /**
     * loadSeconds is both logged and put into the JSON event, and slot.loader?.revenue is only
     * logged, printing "null" when no loader is set.
     */
    fun reportAdLoaded(adNetwork: String, loadSeconds: Int) {
        (slot.describe() + StringDecoder.decode("", "") + adNetwork + '，' + slot.loader?.revenue + StringDecoder.decode(
            "",
            ""
        ) + loadSeconds + StringDecoder.decode("", ""))
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }
        // These updates run before any tracking, so the slot already shows a successful load if a
        // tracker call throws something other than JSONException.
        slot.loadedNetwork = adNetwork
        slot.statusMessage = ""
        // Records the load time in epoch milliseconds from the system clock.
        slot.loadedAt = System.currentTimeMillis()
        slot.loader?.paused = false
        // Every successful load sets retryCount back to 0.
        slot.retryCount = 0
        // Resolves a pending load waiter with true. A waiter cleared by reportAdShown is not
        // called again.
        slot.loadWaiter?.invoke(true)
        slot.config.type.also { type ->
            slot.config.adPosition.also { adPosition ->
                Forwarder.forward("", "", type, "", "").also { event ->
                    EventTracker.track(
                        adPosition,
                        event,
                        "",
                        "",
                        adNetwork
                    )
                    if (ThinkingTracker.alternateEnabled) {
                        try {
                            JSONObject().apply {
                                put(StringDecoder.decode("", ""), type)
                                put(StringDecoder.decode("", ""), adPosition)
                                put(StringDecoder.decode("", ""), adNetwork)
                                put(StringDecoder.decode("", ""), loadSeconds)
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

    /**
     * Whatever appendEncoded returns must support append and toString, because the rest of the log
     * line is built on it.
     */
    fun reportAdLoadFailure(errorCode: Int, loadSeconds: Int, errorMessage: String) {
        LogAppender.appendEncoded(
            "",
            "",
            StringBuilder()
                .append(slot.describe())
                .append(StringDecoder.decode("", ""))
                .append(errorCode),
            errorMessage
        )
            .append(StringDecoder.decode("", ""))
            .append(loadSeconds)
            .append(StringDecoder.decode("", ""))
            .toString()
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }
        // A failure clears loadedNetwork, so the slot no longer names a network once a later load
        // fails.
        slot.loadedNetwork = ""
        // statusMessage keeps both the numeric code and the message text, for example code 3 with
        // message "timeout" joined by decoded separators.
        slot.statusMessage = StringDecoder.decode(
            "",
            ""
        ) + errorCode + StringDecoder.decode("", "") + errorMessage
        // Retries are skipped for one slot type only. launch on Dispatchers.Main queues
        // scheduleRetry instead of running it inline, so the tracking below does not wait for it.
        if (StringDecoder.decode("", "") != slot.config.type) {
            CoroutineScope(Dispatchers.Main).launch {
                slot.scheduleRetry()
            }
        }

        slot.config.type.also { type ->
            slot.config.adPosition.also { adPosition ->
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
                                put(StringDecoder.decode("", ""), loadSeconds)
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

    fun reportAdShown(adNetwork: String, revenue: Double) {
        LogAppender.appendEncoded(
            "",
            "",
            StringBuilder().append(slot.describe()),
            adNetwork
        )
            .append(StringDecoder.decode("", ""))
            .append(revenue)
            .toString()
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }
        // The show listener is told of completion before the loader is paused and before any
        // counting or tracking happens.
        slot.showListener?.onComplete()
        // Dropping the waiter keeps a later reportAdLoaded from calling a callback that belongs to
        // an earlier load.
        slot.loadWaiter = null
        slot.loader?.paused = true
        if (StringDecoder.decode("", "") == slot.config.type) {
            PrefsStore.getInstance().apply {
                val key = PrefsStore.typeShowCountKey
                // A missing stored value reads as 0, and a null preferences object also gives 0,
                // so the first show stores 1 and a stored 4 becomes 5.
                val value = (preferences?.getInt(key, 0) ?: 0) + 1
                put(key, value)

                AppLog.logDebug(
                    AppLog.defaultTag,
                    StringDecoder.decode("", "") + value
                )
            }

        }

        // Only two slot types hide the loading indicator through AppContext.
        if (StringDecoder.decode("", "") == slot.config.type || StringDecoder.decode("", "") == slot.config.type) {
            AppContext.hideLoadingOnMain()
        }
        // Branches are compared in order and the first equal value wins. With no else branch, a
        // type matching none of them sends no extra revenue event.
        when (slot.config.type) {
            StringDecoder.decode("", "") -> {
                // Revenue is scaled by 1000 before tracking, so 0.0025 is sent as 2.5.
                ThinkingTracker.trackNumber(revenue * 1000)
            }

            StringDecoder.decode(
                "",
                ""
            ) -> {
                try {
                    JSONObject()
                        .apply {
                            // JSONObject.put throws JSONException for NaN or infinite doubles, so
                            // a NaN revenue skips this event and only prints the stack trace.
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

        slot.config.type.also { type ->
            slot.config.adPosition.also { adPosition ->
                Forwarder.forward("", "", type, "", "").also { event ->
                    EventTracker.track(
                        adPosition, event, "", "", adNetwork
                    )
                    // The shown event uses trackEnabled, unlike the load events, and sends revenue
                    // scaled by 1000.
                    if (ThinkingTracker.trackEnabled) {
                        try {
                            JSONObject().apply {
                                put(StringDecoder.decode("", ""), type)
                                put(StringDecoder.decode("", ""), adPosition)
                                put(StringDecoder.decode("", ""), adNetwork)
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

        // This counter is incremented only when both the network and the slot type match fixed
        // decoded values, and it works like the type show counter above.
        if (StringDecoder.decode("", "") == adNetwork && StringDecoder.decode(
                "",
                ""
            ) == slot.config.type
        ) {
            PrefsStore.getInstance().apply {
                val key = PrefsStore.showCountKey
                val value = (preferences?.getInt(key, 0) ?: 0) + 1
                put(key, value)
            }
        }
    }

    /**
     * Show failures are logged with both the numeric code and the message of the AdErrorCode.
     */
    fun reportShowFailed(code: AdErrorCode) {
        (slot.describe() + StringDecoder.decode(
            "",
            ""
        ) + code.code + StringDecoder.decode("", "") + code.message)
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }
        // The listener hears the error before any retry is queued.
        slot.showListener?.onError(code)
        // Only CODE_SHOW_FAILED_AD_FAIL queues a retry; other show errors only notify and track.
        if (code.code == AdErrorCode.CODE_SHOW_FAILED_AD_FAIL) {
            CoroutineScope(Dispatchers.Main).launch {
                slot.scheduleRetry()
            }
        }

        // No flag in this file gates this call, unlike the JSON events in the other methods.
        ThinkingTracker.trackStringIntEvent(
            slot.config.type,
            code.message,
            code.code
        )

    }

    /**
     * ecpm is logged unscaled but tracked multiplied by 1000, so 0.004 is sent as 4.0.
     */
    fun reportAdClicked(adNetwork: String, ecpm: Double) {
        LogAppender.appendEncoded(
            "",
            "",
            StringBuilder().append(slot.describe()),
            adNetwork
        )
            .append(StringDecoder.decode("", ""))
            .append(ecpm)
            .toString()
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }

        slot.config.type.also { type ->
            slot.config.adPosition.also { position ->
                Forwarder.forward("", "", type, "", "").also { event ->
                    EventTracker.track(position, event, "", "", adNetwork)
                    if (ThinkingTracker.trackEnabled) {
                        try {
                            // run is used where the other methods use apply; the block's result is
                            // discarded either way, so the effect is the same.
                            JSONObject().run {
                                put(StringDecoder.decode("", ""), type)
                                put(StringDecoder.decode("", ""), position)
                                put(StringDecoder.decode("", ""), adNetwork)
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

        // The click counter uses the same network and type check as the show counter in
        // reportAdShown, with its own preference key.
        if (StringDecoder.decode("", "") == adNetwork && StringDecoder.decode(
                "",
                ""
            ) == slot.config.type
        ) {
            PrefsStore.getInstance().apply {
                val key = PrefsStore.clickCountKey
                val value = (preferences?.getInt(key, 0) ?: 0) + 1
                put(key, value)
            }
        }
    }

    fun reportAdClosed(result: Boolean) {
        (slot.describe() + StringDecoder.decode("", "") + result)
            .also {
                AppLog.logDebug(AppLog.defaultTag, it)
            }
        // The loader is unpaused before the listener runs, so a listener that starts another load
        // finds the loader active.
        slot.loader?.paused = false
        slot.showListener?.onResult(result)
        // reset runs last, so the listener still sees the slot's state from the closed ad.
        slot.reset()
    }
}
