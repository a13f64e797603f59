/*
 * Each pass either refreshes the live view or waits five seconds and marks a refresh as due, so
 * refreshes and waits take turns.
 */
package app.ui

import com.example.ad_lib.test.FragmentTwo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Refreshes the fragment's view every five seconds while the scope is active
suspend fun refreshLoop(fragment: FragmentTwo, scope: CoroutineScope) {
        var pendingRefresh = false
        while (true) {
            if (pendingRefresh) {
                fragment.liveView?.let { fragment.refresh(it) }
                pendingRefresh = false
            } else if (scope.isActive) {
                delay(5000)
                pendingRefresh = true
            } else {
                return
            }
        }
    }
