// Stand-in for com.adjust.sdk.OnAttributionChangedListener (Adjust v5): kept by the config; never called (no attribution server).
package com.adjust.sdk

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution?)
}
