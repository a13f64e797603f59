/*
 * Tasks on backgroundExecutor run one at a time, in submission order, on a single thread.
 */
package app.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The SDK's background executor and main-thread handler. */
object AppExecutors {
    val backgroundExecutor: Executor = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())

    fun runOnMainThread(task: Runnable) {
        // On the main thread the task runs at once, synchronously, and elsewhere it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }
}
