package talnetix

import androidx.lifecycle.ProcessLifecycleOwner

class LifecycleRegistrationCoroutine(private val observer: NativeAdController) {
    operator fun invoke() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }
}
