// Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener: the callback of MobileAds.initialize.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
