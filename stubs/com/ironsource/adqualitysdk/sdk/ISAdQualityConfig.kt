// Stand-in for com.ironsource.adqualitysdk.sdk.ISAdQualityConfig: keeps the test mode and init listener given to its builder.
package com.ironsource.adqualitysdk.sdk

class ISAdQualityConfig private constructor(
    val isTestMode: Boolean,
    val adQualityInitListener: ISAdQualityInitListener?
) {
    class Builder {
        private var testMode = false
        private var initListener: ISAdQualityInitListener? = null

        fun setTestMode(testMode: Boolean): Builder = apply { this.testMode = testMode }

        fun setAdQualityInitListener(listener: ISAdQualityInitListener): Builder = apply { initListener = listener }

        fun build() = ISAdQualityConfig(testMode, initListener)
    }
}
