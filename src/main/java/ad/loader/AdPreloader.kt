/*
 * Keeps a per-type cache of ad slots, fills it from NativeAdManager's ready providers, and hands
 * the best ready slot for a type to a callback. refreshCache makes one AdSlot for each ad id whose
 * provider is ready, skips ids already cached, picks a loader by the id's type and starts it
 * loading. loadAds filters a type's cached slots to ready ones, applies an optional show-count and
 * click-rate limit, ranks them and passes the first to the callback. When none is ready it can
 * wait instead: each slot gets a LoadCompletionCallback and a DelayedNotifyTask is started, so the
 * lookup is retried once every slot has reported back. All of this shares cacheMap, and the first
 * access to the object starts PeriodicCheckTask on the main dispatcher.
 */
package ad.loader

import strings.StringDecoder

import ad.report.AdSlot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

object AdPreloader {
    /**
     * Keyed by ad type. Only refreshCache adds to it, and nothing in this object removes entries.
     */
    val cacheMap = mutableMapOf<String, MutableList<AdSlot>>()

    init {
        CoroutineScope(Dispatchers.Main).launch {
            PeriodicCheckTask.run(this)
        }
    }

    /**
     * Walks every entry, but only the list under the matching key is touched, so an unknown type
     * does nothing.
     */
    fun reloadUnreadySlots(type: String) {
        for ((key, value) in cacheMap) {
            if (key == type) {
                for (adInfo in value) {
                    if (!adInfo.isLoaderReady()) adInfo.reset()
                }
            }
        }
    }

    /**
     * With waitForLoad false, a type with nothing ready gets null at once, and the shared flag set
     * below keeps later load reports from retrying.
     */
    fun loadAds(type: String, onComplete: (AdSlot?) -> Boolean, waitForLoad: Boolean) {
        val list = cacheMap[type]
        var limitEnabled  = false
        // These defaults are only kept when the config doesn't have exactly three entries, and
        // then limitEnabled stays false, so the gate below is skipped.
        var minShowCount  = 2
        var maxShowRate   = 100
        // Optional server config: [enabled flag, show count threshold, click rate cap]
        val configList = app.order.RequestHelper.showLimitConfig
        if (configList.size == 3) {
            limitEnabled = configList[0].toInt() == 1
            minShowCount = configList[1].toInt()
            maxShowRate  = configList[2].toInt()
        }
        // A null preferences object counts as zero shows or clicks.
        val currentShowCount   = app.util.PrefsStore.getInstance().getPreferences()?.getInt(app.util.PrefsStore.showCountKey, 0) ?: 0
        val currentClickCount  = app.util.PrefsStore.getInstance().getPreferences()?.getInt(app.util.PrefsStore.clickCountKey, 0) ?: 0
        val logTag = app.util.AppLog.defaultTag
        var canShow: Boolean
        app.util.AppLog.logDebug(logTag,
            "${StringDecoder.decode("","")}$currentShowCount${StringDecoder.decode("","")}$minShowCount"
        )
        // The gate applies to one type only, and only once shows strictly exceed the threshold.
        // For example, 3 clicks over 50 shows is a rate of 6.0, so a cap of 5 sets canShow to
        // false.
        if (limitEnabled && StringDecoder.decode("","") == type && currentShowCount > minShowCount) {
            // Past the show threshold, only allow this kind of ad while the click rate stays under the cap
            val clickRate = if (currentShowCount != 0) currentClickCount.toFloat() / currentShowCount * 100 else 0f
            canShow = clickRate < maxShowRate
            app.util.AppLog.logDebug(logTag,
                "${StringDecoder.decode("","")}$currentShowCount${StringDecoder.decode("","")}$minShowCount${StringDecoder.decode("","")}$clickRate${StringDecoder.decode("","")}$maxShowRate${StringDecoder.decode("","")}$canShow"
            )
        } else {
            canShow = true
            app.util.AppLog.logDebug(logTag, StringDecoder.decode("",""))
        }
        // A ready slot survives unless it comes from one particular network while canShow is
        // false, so the limit removes only that network's slots.
        val validList = list?.filter { it.isLoaderReady()
            && (StringDecoder.decode("","") != it.loadedNetwork.lowercase()
                    || canShow)
        }?.toMutableList() ?: mutableListOf()


        // Only an existing empty list ends here. A type with no list goes on with an empty
        // validList and reaches the waiting branch, where no slot gets a callback.
        if (list?.isEmpty() == true) {
            onComplete(null)
            return
        }
        val sortedList = validList.sortedWith(SlotRevenueComparator())
        // The map is used only to log each ranked slot's position and revenue.
        sortedList.map {
            app.util.AppLog.logDebug(app.util.AppLog.defaultTag, "${StringDecoder.decode("","")}${it.config.adPosition}${StringDecoder.decode("","")}${it.loader?.revenue}")
        }
        if (sortedList.isEmpty()) {
            // Nothing ready yet: retry once every pending slot has reported back, or on timeout
            val finished = Ref.BooleanRef()
            if (!waitForLoad){
                finished.element = true
                onComplete(null)
            }
            // Keyed by ad position, so the callbacks count distinct positions, not slots.
            var loadedPositions = mutableMapOf<String,Boolean>()
            var timeoutJob = CoroutineScope(Dispatchers.Main).launch {
                DelayedNotifyTask.run(loadedPositions, type, onComplete, finished)
            }
            // Replaces any loadWaiter a slot already had.
            list?.forEach { slot ->
                slot.loadWaiter = LoadCompletionCallback(finished, loadedPositions, slot, list, timeoutJob, type, onComplete)
            }
        } else
            onComplete(sortedList[0])

    }

    /**
     * Unlike loadAds, this doesn't filter on readiness or the show limit, and it returns null for
     * a missing or empty type.
     */
    fun peekBest(type: String): List<AdSlot>? {
        val maxSize = 1
        val list = cacheMap[type]
        if (!list.isNullOrEmpty()) {
            val sortedList = list.sortedWith(
                SlotTieBreakComparator(SlotReadyComparator())
            )
            // The list is non-empty here, so this always returns a single-element list.
            return if (sortedList.size >= maxSize) sortedList.subList(0, maxSize) else sortedList
        } else {
            return null
        }
    }

    fun refreshCache() {
        val iterator = NativeAdManager.adsByType.entries.iterator()
        while (iterator.hasNext()) {
            val (key, ids) = iterator.next()
            for (id in ids) {
                // Ids whose provider is missing or not ready are skipped.
                if (NativeAdManager.providers[id.business]?.isReady() == true) {
                    val adSlot = AdSlot(id)
                    if (!cacheMap.containsKey(key)) {
                        cacheMap[key] = mutableListOf()
                    }
                    val list = cacheMap[key]
                    // Relies on AdSlot equality to avoid caching and loading the same id twice.
                    if (list != null && (list.isNotEmpty() && list.any { it == adSlot })) {
                        continue
                    }
                    cacheMap[key]?.add(adSlot)
                    val s = "${StringDecoder.decode("","")}${id.type}-${id.adPosition}${StringDecoder.decode("","")}"
                    app.util.AppLog.logDebug(app.util.AppLog.defaultTag, s)
                    // Pick the loader of the business that handles this ad type
                    adSlot.loader = NativeAdManager.providers[adSlot.config.business]?.let {
                        when (adSlot.config.type) {
                            StringDecoder.decode("","") -> it.nativeLoader
                            StringDecoder.decode("","") -> it.rewardedLoader
                            StringDecoder.decode("","") -> it.bannerLoader
                            StringDecoder.decode("","") -> null
                            StringDecoder.decode("","") -> null
                            StringDecoder.decode("","") -> it.interstitialLoader
                            StringDecoder.decode("","") -> null
                            StringDecoder.decode("","") -> null
                            StringDecoder.decode("","") -> it.interstitialLoader
                            StringDecoder.decode("","") -> null
                            StringDecoder.decode("","") -> null
                            else -> null
                        }
                    }
                    // A slot with no loader for its type stays cached but is never loaded.
                    if (adSlot.loader == null) {
                        app.util.AppLog.logError(app.util.AppLog.defaultTag, "${StringDecoder.decode("","")}${adSlot.config}")
                    } else {
                        adSlot.loader?.load(adSlot.config.adPosition,adSlot.listener)
                    }
                }
            }
        }
    }
}
