// Stand-in for com.google.firebase.analytics.ktx (Firebase.analytics): the one local FirebaseAnalytics.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val localAnalytics = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics
    get() = localAnalytics
