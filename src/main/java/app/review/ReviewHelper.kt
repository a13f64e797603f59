/*
 * Asks the Play review API for an in-app review and falls back to openStorePage when the request
 * or the launch fails. requestReview starts the chain: a completed request leads to
 * onReviewRequested, which launches the review flow. Failure listeners on both tasks log the error
 * before falling back. If starting that page throws, the failure goes to the shared AppContext
 * callback.
 */
package app.review

import strings.StringDecoder

import ad.loader.AppContext
import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.util.AppLog
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object ReviewHelper {

    private val TAG get() = AppLog.defaultTag

    private fun onReviewTaskComplete(task: Task<*>) {
        if (!task.isSuccessful) return
        val message = StringDecoder.decode("", "")
        AppLog.logDebug(TAG, message)
    }

    private fun onReviewFlowFailed(activity: Activity, exception: Exception) {
        val prefix = StringDecoder.decode("", "")
        AppLog.logDebug(TAG, prefix + exception.localizedMessage)
        openStorePage(activity)
    }

    private fun onReviewRequested(reviewManager: ReviewManager, activity: Activity, requestTask: Task<ReviewInfo>) {
        // This listener runs whether the request succeeded or not, so the loading indicator is
        // hidden in both cases. A failed task also reaches onRequestFlowFailed through its own
        // listener.
        AppContext.hideLoadingOnMain()
        if (!requestTask.isSuccessful) return

        val reviewInfo = requestTask.result
        val launchTask = reviewManager.launchReviewFlow(activity, reviewInfo)
        // On success the completion listener only logs. A failed launch goes to the failure
        // listener, which opens the store page.
        launchTask.addOnCompleteListener { onReviewTaskComplete(it) }
        launchTask.addOnFailureListener { onReviewFlowFailed(activity, it) }
    }

    private fun onRequestFlowFailed(activity: Activity, exception: Exception) {
        val prefix = StringDecoder.decode("", "")
        AppLog.logDebug(TAG, prefix + exception.localizedMessage)
        openStorePage(activity)
    }

    fun requestReview(activity: Activity) {
        val reviewManager = ReviewManagerFactory.create(activity)
        val requestTask = reviewManager.requestReviewFlow()
        requestTask.addOnCompleteListener { onReviewRequested(reviewManager, activity, it) }
        requestTask.addOnFailureListener { onRequestFlowFailed(activity, it) }
    }

    fun openStorePage(activity: Activity) {
        val startMessage = StringDecoder.decode("", "")
        AppLog.logDebug(TAG, startMessage)

        try {
            val intent = Intent(StringDecoder.decode("", ""))
            // The data URI is a decoded prefix followed by this app's package name, and the intent
            // is limited to one decoded target package.
            intent.setData(Uri.parse(StringDecoder.decode("", "") + activity.packageName))
            intent.setPackage(StringDecoder.decode("", ""))

            activity.startActivity(intent)
        } catch (error: Exception) {
            AppLog.logDebug(TAG, StringDecoder.decode("", "") + error.localizedMessage)
            // Any exception from starting the activity ends here. With no callback set, the
            // failure is only logged.
            AppContext.callBack?.onReviewTriggerFail(
                StringDecoder.decode("", "")
            )
        }
    }
}
