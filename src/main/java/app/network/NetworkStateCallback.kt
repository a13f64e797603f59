/*
 * Pushes connectivity changes into NetworkMonitor's flag. In onAvailable, work happens only when
 * the flag goes from false to true: the flag is posted true, lastRequestTime is zeroed, online
 * config is requested, and the LevelPlay provider's ad may be loaded. onLost queries the active
 * network again instead of trusting the lost one, because another network may still be up.
 */
package app.network

import strings.StringDecoder

import ad.loader.AppContext
import talnetix.LevelPlayProvider
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import app.order.RequestHelper
import app.util.AppLog

class NetworkStateCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // If the flag is already true, further onAvailable calls, such as a second network
        // appearing, change nothing.
        if (!NetworkMonitor.networkLiveData.value!!) {
            NetworkMonitor.networkLiveData.postValue(true)
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            // This is zeroed before requestOnlineConfig, which is called right after.
            RequestHelper.lastRequestTime = 0
            RequestHelper.requestOnlineConfig()
            if (!LevelPlayProvider.initialized) {
                // The ad loads only when the provider is not initialized, a current activity is
                // still referenced, and the provider name is non-null and not blank.
                AppContext.currentActivityRef.get()?.let {
                    LevelPlayProvider.instance.name?.let { id ->
                        if (id.isNotBlank()) {
                            LevelPlayProvider.instance.loadAd(it, id)
                        }
                    }
                }
            }
        }
    }

    override fun onLost(network: Network) {
        val connectivityManager: ConnectivityManager =
            (AppContext.getApplication())
                .getSystemService(StringDecoder.decode("", "")) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo

        // Availability is checked against a freshly queried active network
        if (activeNetwork?.isConnected != true
            || ((AppContext.getApplication())
                .getSystemService(StringDecoder.decode("", "")) as ConnectivityManager)
                .activeNetworkInfo?.isAvailable != true
        ) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            // The flag is posted true in the else branch, so losing one network while another
            // stays connected and available leaves the app online.
            NetworkMonitor.networkLiveData.postValue(false)
        } else {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            NetworkMonitor.networkLiveData.postValue(true)
        }
    }


}
