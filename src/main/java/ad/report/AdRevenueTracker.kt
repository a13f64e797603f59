/*
 * Keeps ten running revenue totals in shared preferences, one for each threshold from 0.01 to 0.1.
 * Whenever a total reaches its threshold, it reports an analytics event. Each call of
 * trackAdRevenue adds the same revenue to every total, so one call can fire several events at
 * once. A fired event goes to Firebase Analytics, and also to the app events logger held in
 * AppContext when the Facebook SDK is initialized and an activity is current; that total then
 * restarts at zero. The abstract members describe an ad source with a name, a load call, a
 * readiness check and four nullable format loaders.
 */
package ad.report

import strings.StringDecoder

import ad.loader.AppContext
import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import app.util.AppLog
import app.util.PrefsStore
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * The tracking code lives in the companion and reads no field of an instance, so every subclass
 * shares the same stored totals.
 */
abstract class AdRevenueTracker {
    var name: String? = null

    companion object {
        // Accumulates revenue per threshold and reports an event each time a threshold is reached.
        fun trackAdRevenue(revenue: Double) {
            // The thresholds, keys and events arrays are matched by index, so all three must keep
            // the length given by count.
            val count = 10
            val thresholds = FloatArray(count)
            thresholds[0] = 0.01f
            thresholds[1] = 0.02f
            thresholds[2] = 0.03f
            thresholds[3] = 0.04f
            thresholds[4] = 0.05f
            thresholds[5] = 0.06f
            thresholds[6] = 0.07f
            thresholds[7] = 0.08f
            thresholds[8] = 0.09f
            thresholds[9] = 0.1f
            val key0 = StringDecoder.decode(
                "",
                ""
            )
            val key1 = StringDecoder.decode(
                "",
                ""
            )
            val key2 = StringDecoder.decode(
                "",
                ""
            )
            val key3 = StringDecoder.decode(
                "",
                ""
            )
            val key4 = StringDecoder.decode(
                "",
                ""
            )
            val key5 = StringDecoder.decode(
                "",
                ""
            )
            val key6 = StringDecoder.decode(
                "",
                ""
            )
            val key7 = StringDecoder.decode(
                "",
                ""
            )
            val key8 = StringDecoder.decode(
                "",
                ""
            )
            val key9 = StringDecoder.decode(
                "",
                ""
            )
            // The key at index i holds the unreported total for thresholds[i]; two indexes sharing
            // one key would merge their totals.
            val keys = Array<String>(10) { "" }
            keys[0] = key0
            keys[1] = key1
            keys[2] = key2
            keys[3] = key3
            keys[4] = key4
            keys[5] = key5
            keys[6] = key6
            keys[7] = key7
            keys[8] = key8
            keys[9] = key9
            val event0 = StringDecoder.decode(
                "",
                ""
            )
            val event1 = StringDecoder.decode(
                "",
                ""
            )
            val event2 = StringDecoder.decode(
                "",
                ""
            )
            val event3 = StringDecoder.decode(
                "",
                ""
            )
            val event4 = StringDecoder.decode(
                "",
                ""
            )
            val event5 = StringDecoder.decode(
                "",
                ""
            )
            val event6 = StringDecoder.decode(
                "",
                ""
            )
            val event7 = StringDecoder.decode(
                "",
                ""
            )
            val event8 = StringDecoder.decode(
                "",
                ""
            )
            val event9 = StringDecoder.decode(
                "",
                ""
            )
            // events[i] names the event fired when the total under keys[i] reaches thresholds[i].
            val events = Array<String>(10) { "" }
            events[0] = event0
            events[1] = event1
            events[2] = event2
            events[3] = event3
            events[4] = event4
            events[5] = event5
            events[6] = event6
            events[7] = event7
            events[8] = event8
            events[9] = event9
            for (index in 0..<count) {
                val prefsStore = PrefsStore.getInstance()
                val key = keys[index]
                // If no preferences are available, the stored value stays 0, so the comparison
                // below uses only this call's revenue.
                var stored = 0.0f
                val preferences: SharedPreferences? = prefsStore.getPreferences()
                if (preferences != null) {
                    stored = preferences.getFloat(key, stored)
                }
                // Revenue is narrowed to Float before adding. For example, with thresholds[4] =
                // 0.05, a stored 0.03 plus revenue 0.015 gives 0.045, which is below the
                // threshold, so 0.045 is saved. A later revenue of 0.01 gives 0.055, which fires
                // the event with value 0.055 and resets the total.
                val total: Float = stored + revenue.toFloat()
                // With thresholds[0] = 0.01, any single revenue of 0.01 or more fires the first
                // event on every call, whatever was stored.
                if (total >= thresholds[index]) {
                    val bundle = Bundle()
                    val valueKey = StringDecoder.decode(
                        "",
                        ""
                    )
                    // The reported value is the accumulated total for this threshold, not only
                    // this call's revenue.
                    val value = total.toDouble()
                    bundle.putDouble(valueKey, value)
                    bundle.putString(
                        StringDecoder.decode(
                            "",
                            ""
                        ),
                        StringDecoder.decode(
                            "",
                            ""
                        )
                    )

                    // Firebase logging comes before any Facebook check, so it is sent even when
                    // the Facebook SDK is not initialized.
                    Firebase.analytics.logEvent(events[index], bundle)

                    val message = StringDecoder.decode(
                        "",
                        ""
                    ) + events[index] + StringDecoder.decode(
                        "",
                        ""
                    ) + value + StringDecoder.decode(
                        "",
                        ""
                    )
                    val tag = AppLog.defaultTag
                    AppLog.logDebug(tag, message)

                    // The Facebook event name is a decoded prefix joined to the Firebase event
                    // name for the same index.
                    val eventName = StringDecoder.decode(
                        "",
                        ""
                    ) + events[index]
                    // When the SDK is not initialized, only an error is logged, and the total is
                    // still reset below, so this crossing never reaches Facebook.
                    if (!FacebookSdk.isInitialized()) {
                        AppLog.logError(
                            tag,
                            StringDecoder.decode(
                                "",
                                ""
                            )
                        )
                    } else {
                        // The Facebook event needs a current activity reference and a non-null
                        // appEventsLogger; without either it is skipped, while the debug log below
                        // is still written.
                        if (AppContext.currentActivityRef.get() != null) {
                            val fbParams = Bundle()
                            fbParams.putString(
                                StringDecoder.decode(
                                    "",
                                    ""
                                ),
                                StringDecoder.decode(
                                    "",
                                    ""
                                )
                            )
                            AppContext.appEventsLogger?.logEvent(eventName, value, fbParams)
                        }
                        AppLog.logDebug(
                            tag, LogAppender.appendEncoded(
                                "",
                                "",
                                StringBuilder()
                            , eventName)
                                .append(StringDecoder.decode("", ""))
                                .append(value)
                                .append(StringDecoder.decode("", ""))
                                .toString()
                        )
                    }
                    // The total is reset after every fired event, whatever happened on the
                    // Facebook side, so the next event for this index counts only revenue added
                    // after this crossing.
                    PrefsStore.getInstance().put(keys[index], 0.0f)
                } else {
                    // Below the threshold, the new total is saved so the next call continues from
                    // it.
                    PrefsStore.getInstance().put(keys[index], total)
                }
            }
        }
    }

    abstract fun loadAd(activity: Activity, adUnitId: String)

    abstract fun isReady(): Boolean

    abstract val interstitialLoader: CountDownLoader?

    abstract val bannerLoader: CountDownLoader?

    abstract val nativeLoader: CountDownLoader?

    abstract val rewardedLoader: CountDownLoader?
}
