// Stand-in for com.google.android.play.core.review.ReviewManager (Play In-App Review): asking for a review flow
// succeeds and launching it completes (no review dialog: there is no Play Store here); both are logged.
package com.google.android.play.core.review

import android.app.Activity
import android.util.Log
import com.google.android.gms.tasks.Task

interface ReviewManager {
    fun requestReviewFlow(): Task<ReviewInfo>

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void>
}

internal class LocalReviewManager : ReviewManager {
    override fun requestReviewFlow(): Task<ReviewInfo> {
        Log.i(TAG, "requestReviewFlow")
        return Task<ReviewInfo>().apply { setResult(ReviewInfo()) }
    }

    override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
        Log.i(TAG, "launchReviewFlow: ${activity.javaClass.name}")
        return Task<Void>().apply { setResult(null) }
    }

    private companion object {
        const val TAG = "PlayReview"
    }
}
