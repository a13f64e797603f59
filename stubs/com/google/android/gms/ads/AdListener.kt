// Stand-in for com.google.android.gms.ads.AdListener: the banner's callbacks (all no-ops unless overridden).
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdClicked() {}

    open fun onAdClosed() {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}

    open fun onAdImpression() {}

    open fun onAdLoaded() {}

    open fun onAdOpened() {}
}
