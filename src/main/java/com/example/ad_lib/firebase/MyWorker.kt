/*
 * A WorkManager worker that only writes one debug log line and reports success, so any work
 * request that runs it finishes at once.
 */
package com.example.ad_lib.firebase

import strings.StringDecoder

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters) : Worker(
    appContext, workerParams
) {
    companion object {
        @JvmField
        val LOG_TAG: String = StringDecoder.decode("", "")
    }
    override fun doWork(): Result {
        Log.d(LOG_TAG, StringDecoder.decode("", ""))
        // 返回结果
        return Result.success()
    }
}
