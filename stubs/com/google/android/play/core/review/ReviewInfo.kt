// Stand-in for com.google.android.play.core.review.ReviewInfo (Play In-App Review): the grant a review flow is launched with.
package com.google.android.play.core.review

class ReviewInfo internal constructor()
