// Stand-in for com.ironsource.adqualitysdk.sdk.IronSourceAdQuality: initialize always succeeds, calling the config's
// init listener back on the main thread.
package com.ironsource.adqualitysdk.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class IronSourceAdQuality private constructor() {
    fun initialize(context: Context, appKey: String, config: ISAdQualityConfig) {
        Handler(Looper.getMainLooper()).post { config.adQualityInitListener?.adQualitySdkInitSuccess() }
    }

    companion object {
        private val shared = IronSourceAdQuality()

        @JvmStatic
        fun getInstance(): IronSourceAdQuality = shared
    }
}
