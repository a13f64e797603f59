// Stand-in for com.unity3d.mediation.LevelPlay (LevelPlay mediation entry point): init always succeeds (listener called
// back on the main thread), keeps the impression-data listeners and hands each shown ad's impression to them, and
// launchTestSuite only records that it was asked (testSuiteLaunched).
package com.unity3d.mediation

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** The network name every stand-in ad reports. */
internal const val STAND_IN_NETWORK = "stand-in"

object LevelPlay {
    enum class AdFormat { NATIVE_AD }

    /** Set when launchTestSuite was called (a test or try reads it, and may reset it). */
    @JvmStatic
    var testSuiteLaunched = false

    private val impressionListeners = CopyOnWriteArrayList<LevelPlayImpressionDataListener>()

    fun init(context: Context, initRequest: LevelPlayInitRequest, listener: LevelPlayInitListener) {
        onMain { listener.onInitSuccess(LevelPlayConfiguration()) }
    }

    fun addImpressionDataListener(listener: LevelPlayImpressionDataListener) {
        impressionListeners.add(listener)
    }

    fun removeImpressionDataListener(listener: LevelPlayImpressionDataListener) {
        impressionListeners.remove(listener)
    }

    fun launchTestSuite(context: Context) {
        testSuiteLaunched = true
    }

    internal fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /** A fresh ad info for a loaded ad: a new auction id, the revenue set in [LevelPlayImpressionData.testRevenue]. */
    internal fun newAdInfo() = LevelPlayAdInfo(UUID.randomUUID().toString(), STAND_IN_NETWORK, LevelPlayImpressionData.testRevenue)

    /** Hands the impression of a shown ad to every registered listener (called on the main thread). */
    internal fun reportImpression(auctionId: String, adUnitId: String?, adFormat: String) {
        val data = LevelPlayImpressionData(
            auctionId, LevelPlayImpressionData.testRevenue, adUnitId, adUnitId, adFormat, STAND_IN_NETWORK, null, null
        )
        for (listener in impressionListeners) listener.onImpressionSuccess(data)
    }
}
