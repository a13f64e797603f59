// Stand-in for com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener: the callback of IronSourceAdQuality.initialize.
package com.ironsource.adqualitysdk.sdk

interface ISAdQualityInitListener {
    fun adQualitySdkInitSuccess()

    fun adQualitySdkInitFailed(error: ISAdQualityInitError, message: String)
}
