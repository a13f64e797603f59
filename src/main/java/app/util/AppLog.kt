/*
 * Sends debug and error messages to Android's Log when debug mode is on or RequestHelper.logFlag
 * equals 1, and drops null messages. In debug mode each message also goes to
 * AppContext.logListener. If no listener is set yet, the message is queued in pendingLogs under a
 * lock instead. Both methods follow the same path and differ only in log level.
 */
package app.util

import strings.StringDecoder

import ad.loader.AppContext
import android.util.Log
import app.order.RequestHelper

object AppLog {
    @JvmField
    val defaultTag = StringDecoder.decode("", "")

    @JvmField
    val pendingLogs = ArrayList<Pair<String, String>>()

    @JvmStatic
    fun logDebug(tag: String, message: String?) {
        if ((AppContext.debugMode || RequestHelper.logFlag == 1) && message != null) {
            Log.d(tag, message, null)
            // Only debug mode reaches the listener or the queue, so logFlag alone writes to Log
            // and nothing else.
            if (AppContext.debugMode) {
                val logListener = AppContext.logListener
                if (logListener == null) {
                    synchronized(pendingLogs) { pendingLogs.add(Pair(tag, message)) }
                } else {
                    logListener.logD(tag, message)
                }
            }
        }
    }

    @JvmStatic
    fun logError(tag: String, message: String?) {
        if ((AppContext.debugMode || RequestHelper.logFlag == 1) && message != null) {
            Log.e(tag, message, null)
            if (AppContext.debugMode) {
                val logListener = AppContext.logListener
                if (logListener == null) {
                    synchronized(pendingLogs) { pendingLogs.add(Pair(tag, message)) }
                } else {
                    logListener.logE(tag, message)
                }
            }
        }
    }
}
