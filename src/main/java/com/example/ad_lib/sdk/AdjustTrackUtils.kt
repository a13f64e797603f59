/*
 * Hands an AdjustEvent to the Adjust SDK only once AppContext reports attribution ready, and logs
 * the sent event as JSON.
 */
package com.example.ad_lib.sdk

import strings.StringDecoder

import ad.loader.AppContext
import app.util.AppLog
import app.util.GsonHelper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustTrackUtils {

    fun trackEvent(adjustEvent: AdjustEvent?) {
        val application = AppContext.application
        // Events that arrive before attribution is ready are dropped, not queued; only a debug
        // line is logged.
        if (!AppContext.adjustAttributionReady) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }
        if (adjustEvent == null) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        } else {
            Adjust.trackEvent(adjustEvent)
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode("", "") + GsonHelper.toJson(adjustEvent),
            )
        }
    }
}
