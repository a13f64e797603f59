/*
 * Load listener that loadAds puts on every slot of a type when nothing is ready. Each report marks
 * the slot's position in a shared map. Once the marked positions match the slot count, it cancels
 * the timeout job and retries the lookup without waiting.
 */
package ad.loader

import ad.report.AdSlot
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

class LoadCompletionCallback(
    private val finished: Ref.BooleanRef,
    private val loadedPositions: MutableMap<String, Boolean>,
    private val slot: AdSlot,
    private val slots: List<AdSlot>,
    private val timeoutJob: Job,
    private val adType: String,
    private val onComplete: (AdSlot?) -> Boolean
) : (Boolean) -> Boolean {

    /**
     * The success flag is ignored, so a failed load counts as reported too.
     */
    override fun invoke(success: Boolean): Boolean {
        if (!finished.element) {
            loadedPositions[slot.config.adPosition] = true
            val totalCount = slots.size
            // Once every slot has reported, stop the timeout and try again
            if (totalCount == loadedPositions.entries.size) {
                timeoutJob.cancel()
                // Passing false means the retry reports null at once if still nothing is ready,
                // rather than starting another wait.
                AdPreloader.loadAds(adType, onComplete, false)
            }
        }
        return true
    }
}
