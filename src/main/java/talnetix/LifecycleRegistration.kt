/*
 * Calling an instance adds its native ad controller as a process-lifecycle observer.
 */
package talnetix

import androidx.lifecycle.ProcessLifecycleOwner

class LifecycleRegistration(private val observer: NativeAdController) {
    operator fun invoke() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }
}
