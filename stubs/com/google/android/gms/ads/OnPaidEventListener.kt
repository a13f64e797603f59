// Stand-in for com.google.android.gms.ads.OnPaidEventListener: receives the AdValue of each stand-in impression.
package com.google.android.gms.ads

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}
