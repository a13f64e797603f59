/*
 * Base for an ad loader that holds its state, its ecpm and revenue figures and a load timeout
 * timer; subclasses supply load, show, reload, readiness and a name.
 */
package ad.report

import app.util.AppExecutors
import kotlin.math.roundToInt

abstract class CountDownLoader {
    var listener: AdEventReporter? = null

    var state: AdState = AdState.IDLE // 广告状态
    var showRequested: Boolean = false

    var loadStartMillis: Long = 0
    var label: String? = null
    /**
     * The default 45000 ms gives each started timer a 45 s timeout.
     */
    var timeoutMillis: Long = 45000

    var paused: Boolean = false

    var timer: LoadTimeoutTimer? = null

    var ecpm: Double = 0.0
    @JvmField
    var revenue: Double = 0.0

    var adUnitId: String? = null

    abstract fun isReady(): Boolean
    abstract fun load(adUnitId: String, listener: AdEventReporter?)
    abstract fun show()
    abstract fun reload()
    abstract fun adName(): String

    /**
     * The timer is always started on the main thread, and startTimer cancels any earlier timer
     * first, so only one started here runs at a time.
     */
    fun scheduleTimer() {
        AppExecutors.runOnMainThread{
            startTimer()
        }
    }

    private fun startTimer() {
        timer?.cancel()
        timer = LoadTimeoutTimer(this, timeoutMillis)
        timer?.start()
    }

    fun cancelTimer() {
        this.timer?.cancel()
    }

    companion object {
        /**
         * Negative input is clamped to 0 and halves round up: 1499 gives 1, 1500 gives 2 and -200
         * gives 0.
         */
        fun toSeconds(millis: Long): Int {
            var millis: Long = millis
            if (millis < 0) millis = 0
            return (millis / 1000.0).roundToInt()
        }
    }
}
