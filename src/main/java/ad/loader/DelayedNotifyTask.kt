/*
 * Waits three seconds, then passes control to AdPreloader.loadAds for adType if loadedPositions
 * has any entry; otherwise it sets the shared finished flag and calls onLoaded with null.
 */
package ad.loader

import strings.StringDecoder

import ad.report.AdSlot
import app.util.AppLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

object DelayedNotifyTask {

    suspend fun run(
        loadedPositions: MutableMap<String, Boolean>,
        adType: String,
        onLoaded: (AdSlot?) -> Boolean,
        finished: Ref.BooleanRef
    ) {
        delay(3 * 1000L)
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", "") + 3 + StringDecoder.decode("", "") + loadedPositions.entries.size
        )
        if (loadedPositions.entries.isNotEmpty()) {
            AdPreloader.loadAds(adType, onLoaded, false)
        } else {
            // The flag is set before the callback, so onLoaded already sees finished as true.
            finished.element = true
            onLoaded.invoke(null)
        }
    }
}
