// Stand-in for com.adjust.sdk.AdjustConfig (Adjust v5): keeps the app token, environment, log level and attribution
// listener it is given (the listener is never called: there is no attribution server).
package com.adjust.sdk

import android.content.Context

class AdjustConfig(context: Context, internal val appToken: String, internal val environment: String) {
    internal var logLevel: LogLevel? = null
        private set
    internal var onAttributionChangedListener: OnAttributionChangedListener? = null
        private set

    fun setLogLevel(logLevel: LogLevel) {
        this.logLevel = logLevel
    }

    fun setOnAttributionChangedListener(listener: OnAttributionChangedListener) {
        onAttributionChangedListener = listener
    }
}
