// Stand-in for com.adjust.sdk.Adjust (Adjust v5): keeps the config and the global parameters it is given and logs each
// event and ad revenue with android.util.Log (tag "Adjust"). There is no attribution server, so attribution stays
// unknown: getAttribution answers null (on the main thread) and no adid is ever assigned (getAdid does not answer).
package com.adjust.sdk

import android.os.Handler
import android.os.Looper
import android.util.Log

object Adjust {
    private const val TAG = "Adjust"
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var config: AdjustConfig? = null
    private val globalPartnerParameters = LinkedHashMap<String, String?>()
    private val globalCallbackParameters = LinkedHashMap<String, String?>()

    @JvmStatic
    fun initSdk(adjustConfig: AdjustConfig) {
        config = adjustConfig
        Log.i(TAG, "initSdk: appToken=${adjustConfig.appToken}, environment=${adjustConfig.environment}, logLevel=${adjustConfig.logLevel}")
    }

    @JvmStatic
    fun getAttribution(listener: OnAttributionReadListener) {
        mainHandler.post { listener.onAttributionRead(null) }
    }

    @JvmStatic
    fun getAdid(listener: OnAdidReadListener) {
        Log.i(TAG, "getAdid: no adid (no Adjust server)")
    }

    @JvmStatic
    fun addGlobalPartnerParameter(key: String, value: String?) {
        synchronized(this) { globalPartnerParameters[key] = value }
        Log.i(TAG, "addGlobalPartnerParameter: $key=$value")
    }

    @JvmStatic
    fun addGlobalCallbackParameter(key: String, value: String?) {
        synchronized(this) { globalCallbackParameters[key] = value }
        Log.i(TAG, "addGlobalCallbackParameter: $key=$value")
    }

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        Log.i(TAG, "trackEvent: $event, started=${config != null}, " + parameters())
    }

    @JvmStatic
    fun trackAdRevenue(adRevenue: AdjustAdRevenue) {
        Log.i(TAG, "trackAdRevenue: $adRevenue, started=${config != null}, " + parameters())
    }

    private fun parameters(): String = synchronized(this) {
        "globalCallbackParameters=$globalCallbackParameters, globalPartnerParameters=$globalPartnerParameters"
    }
}
