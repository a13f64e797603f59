package ad.loader

import strings.StringDecoder

import ad.report.AdSlot
import app.util.AppLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

object DelayedNotifyTask {

    suspend fun run(
        buckets: MutableMap<String, Boolean>,
        displayId: String,
        onLoaded: (AdSlot?) -> Boolean,
        notifiedFlag: Ref.BooleanRef
    ) {
        delay(3 * 1000L)
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", "") + 3 + StringDecoder.decode("", "") + buckets.entries.size
        )
        if (buckets.entries.isNotEmpty()) {
            AdPreloader.loadAds(displayId, onLoaded, false)
        } else {
            notifiedFlag.element = true
            onLoaded.invoke(null)
        }
    }
}
