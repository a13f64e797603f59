/*
 * Keeps a LiveData flag for network reachability, which starts as true. register() lowers the flag
 * if the active network is not both connected and available. It then registers a
 * NetworkStateCallback for internet-capable Wi-Fi or cellular networks, and that callback keeps
 * the flag current. The registered flag makes repeated register() calls no-ops and makes
 * unregister() release the callback only once.
 */
package app.network

import strings.StringDecoder

import ad.loader.AppContext
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import app.util.AppLog

object NetworkMonitor {
    private var connectivityManager: ConnectivityManager? = null
    private var callback: NetworkStateCallback? = null

    val networkLiveData = MutableLiveData<Boolean>()
    private var registered = false

    init {
        // This sets the value synchronously at creation, so the value is never null before
        // register() runs; the callback reads it with !!.
        networkLiveData.value = true
    }

    fun register() {
        if (registered) return
        connectivityManager = (AppContext.getApplication())
            .getSystemService(StringDecoder.decode("", "")) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
        if (activeNetwork?.isConnected != true
            || activeNetwork?.isAvailable != true
        ) {
            // A missing active network also counts as offline here, because the null-safe checks
            // then compare null with true.
            networkLiveData.postValue(false)
        }
        val request: NetworkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        callback = NetworkStateCallback()
        connectivityManager?.registerNetworkCallback(request, callback!!)
        registered = true
    }

    fun unregister() {
        callback?.let {
            try {
                if (registered) {
                    // The flag is cleared before unregistering, so if unregisterNetworkCallback
                    // throws, the exception is only logged and register() can run again.
                    registered = false
                    connectivityManager?.unregisterNetworkCallback(it)
                }
            } catch (e: Exception) {
                AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + e.message)
            }
        }
        
    }
}
