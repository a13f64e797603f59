/*
 * Tracks whether the app process is in the background. It registers itself with the process-wide
 * lifecycle, and `onPause` sets the shared `isPaused` flag while `onStart` clears it.
 * `NativeAdManager.refreshBanner` reads that flag before re-showing a banner. `init` must be
 * called for any callbacks to arrive, and it posts the registration to the main thread.
 */
package ad.loader

import strings.StringDecoder

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.util.AppExecutors
import app.util.AppLog

/**
 * App前后台状态观察者
 * 用于监听应用的前后台切换状态
 */
object AppForegroundObserver : DefaultLifecycleObserver {
    // 暂停状态标志
    @JvmField
    var isPaused: Boolean = false

    fun registerObserver() {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(this)
    }

    /**
     * 初始化方法，将当前对象注册为进程级生命周期的观察者
     * 从进程生命周期持有者获取生命周期，并添加当前生命周期观察者
     */
    fun init() {
        // 在主线程中注册观察者
        AppExecutors.runOnMainThread {
            registerObserver()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        if (isPaused) {
            // 从暂停状态恢复
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode("", "")
            )

        } else {
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode("", "")
            )
        }
        // The flag is cleared only after the branch, so the check above can tell a resume after a
        // pause from a first start.
        isPaused = false
    }

    override fun onPause(owner: LifecycleOwner) {
        isPaused = true
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", "")
        )
    }
}
