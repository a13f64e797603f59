// Stand-in for com.adjust.sdk.OnAttributionReadListener (Adjust v5): answered with null, attribution being unknown here.
package com.adjust.sdk

fun interface OnAttributionReadListener {
    fun onAttributionRead(attribution: AdjustAttribution?)
}
