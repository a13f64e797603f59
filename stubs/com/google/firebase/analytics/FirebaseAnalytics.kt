// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: no analytics server here; each event is logged with
// android.util.Log (tag "FirebaseAnalytics") so a run can read it.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {
    fun logEvent(name: String, params: Bundle?) {
        val text = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" } ?: ""
        Log.i("FirebaseAnalytics", "logEvent: $name {$text}")
    }
}
