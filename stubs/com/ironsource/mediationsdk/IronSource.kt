// Stand-in for com.ironsource.mediationsdk.IronSource: keeps the meta data it is given; the activity lifecycle
// calls have nothing to do here (no stand-in ad depends on them).
package com.ironsource.mediationsdk

import android.app.Activity

object IronSource {
    private val metaData = HashMap<String, String>()

    fun setMetaData(key: String, value: String) {
        metaData[key] = value
    }

    fun onResume(activity: Activity) {}

    fun onPause(activity: Activity) {}
}
