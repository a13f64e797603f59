// Stand-in for com.google.android.play.core.review.ReviewManagerFactory: makes the local ReviewManager.
package com.google.android.play.core.review

import android.content.Context

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context): ReviewManager = LocalReviewManager()
}
