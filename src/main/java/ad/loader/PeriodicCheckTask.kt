/*
 * While the scope is active, this loop wakes every 30 seconds and, unless the app is paused,
 * resets each cached ad slot whose ready loader has been held longer than 30 minutes. It then
 * requests the online config on every pass.
 */
package ad.loader

import strings.StringDecoder

import app.order.RequestHelper
import app.util.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

object PeriodicCheckTask {

    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(30 * 1000L)
            if (!AppForegroundObserver.isPaused) {
                // A slot reloads only if its loader is not paused, it is ready, and more than
                // 1,800,000 ms have passed since loadedAt. For example, a slot loaded 31 minutes
                // ago qualifies, but one loaded exactly 30 minutes ago does not.
                AdPreloader.cacheMap.entries.forEach { entry ->
                    entry.value.forEach { slot ->
                        val shouldReload = if (slot.loader?.paused == true) {
                            false
                        } else if (!slot.isLoaderReady() ||
                            System.currentTimeMillis() - slot.loadedAt <= 30 * 60 * 1000L
                        ) {
                            false
                        } else {
                            true
                        }

                        if (shouldReload) {
                            // loadedAt is stamped before reset, so the next 30-minute window
                            // starts now.
                            slot.loadedAt = System.currentTimeMillis()
                            AppLog.logDebug(
                                AppLog.defaultTag,
                                slot.describe() + StringDecoder.decode("", "")
                            )
                            slot.reset()
                        }
                    }
                }
            }

            // This call sits outside the isPaused check, so it also runs while paused.
            RequestHelper.requestOnlineConfig()
        }
    }
}
