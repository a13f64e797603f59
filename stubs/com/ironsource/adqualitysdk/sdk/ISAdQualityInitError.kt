// Stand-in for com.ironsource.adqualitysdk.sdk.ISAdQualityInitError: an ad-quality init failure (the stand-in init never fails).
package com.ironsource.adqualitysdk.sdk

class ISAdQualityInitError
