// Stand-in for com.ironsource.mediationsdk.logger.IronSourceError: a native-ad load error (the stand-in ads never fail).
package com.ironsource.mediationsdk.logger

class IronSourceError(val errorCode: Int, val errorMessage: String?)
