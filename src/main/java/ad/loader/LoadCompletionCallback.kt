package ad.loader

import ad.report.AdSlot
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

class LoadCompletionCallback(
    private val finished: Ref.BooleanRef,
    private val loadedPositions: MutableMap<String, Boolean>,
    private val adItem: AdSlot,
    private val allItems: List<AdSlot>,
    private val timeoutJob: Job,
    private val placement: String,
    private val callback: (AdSlot?) -> Boolean
) : (Boolean) -> Boolean {

    override fun invoke(success: Boolean): Boolean {
        if (!finished.element) {
            loadedPositions[adItem.config.adPosition] = true
            val totalCount = allItems.size
            // Once every slot has reported, stop the timeout and try again
            if (totalCount == loadedPositions.entries.size) {
                timeoutJob.cancel()
                AdPreloader.loadAds(placement, callback, false)
            }
        }
        return true
    }
}
