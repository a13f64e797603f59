/*
 * Ties one ad configuration to its loader, its retry counter and an event reporter built for this
 * slot. Slots are told apart by ad position alone. reset clears the retry state and frees any
 * native ad before reloading. scheduleRetry reloads after a growing delay, for at most two
 * retries.
 */
package ad.report

import strings.StringDecoder

import ad.loader.LoadCompletionCallback
import talnetix.NativeAdController
import app.util.AppLog
import com.example.ad_lib.sdk.bean.AdConfigBean
import java.util.concurrent.TimeUnit

class AdSlot(val config: AdConfigBean) {
    @JvmField
    var loader: CountDownLoader? = null
    var loadWaiter: LoadCompletionCallback? = null
    @Volatile
    var retryCount = 0
    var loadedNetwork : String = ""

    var statusMessage: String = ""

    val listener = AdEventReporter(this)
    var loadedAt: Long = System.currentTimeMillis()
    var showListener: AdShowListener? = null

    /**
     * Two slots with the same adPosition are equal even if the rest of their config differs, so a
     * set or map keyed by slots holds one per position; hashCode uses the same field to match.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o?.javaClass != this.javaClass) return false
        val slot = o as AdSlot
        return this.config.adPosition == slot.config.adPosition
    }

    override fun hashCode(): Int {
        return config.adPosition.hashCode()
    }

    fun isLoaderReady(): Boolean {
        return this.loader?.isReady() == true
    }

    /**
     * Clears the retry counter and waiter, and for a native loader destroys and drops the held ad,
     * so reload starts with no native ad kept.
     */
    fun reset() {
        this.retryCount = 0
        this.loadWaiter = null


        val current = this.loader
        if (current is NativeAdTask) {
            val controller = current as NativeAdController
            val ad = controller.nativeAd

            if (ad != null) {
                ad.destroyAd()
            }

            controller.nativeAd = null
        }

        this.loader?.reload()
    }

    fun describe(): String {
        return StringDecoder.decode(
            "",
            ""
        ) + this.config.business + '-' + this.config.type + '-' + this.config.adPosition + '\u3011'
    }

    /**
     * Suspends the calling coroutine for the whole delay, so the caller should launch it where
     * waiting is acceptable.
     */
    suspend fun scheduleRetry() {
        val next = this.retryCount + 1
        this.retryCount = next
        // The third call and every later one stop here without reloading; the counter stays raised
        // until reset sets it back to 0.
        if (next > 2) {
            val message = this.describe() + StringDecoder.decode(
                "",
                ""
            )
            AppLog.logDebug(AppLog.defaultTag, message)
            return
        }

        // Exponential backoff: 3^n seconds, capped at 60 seconds.
        val delaySeconds = kotlin.math.min(
            Math.pow(
                3.0,
                this.retryCount.toDouble()
            ).toInt(), 60
        )
        // Retry 1 waits 3 s and retry 2 waits 9 s, so with the early return above the 60 s cap is
        // never reached.
        val delayMillis = TimeUnit.SECONDS.toMillis(delaySeconds.toLong())

        kotlinx.coroutines.delay(delayMillis)

        // A loader that became ready during the wait is left alone and not reloaded.
        if (!this.isLoaderReady()) {
            val message = this.describe() + StringDecoder.decode(
                "",
                ""
            ) + this.retryCount + StringDecoder.decode(
                "",
                ""
            )
            AppLog.logDebug(AppLog.defaultTag, message)
            this.loader?.reload()
        }
    }
}
