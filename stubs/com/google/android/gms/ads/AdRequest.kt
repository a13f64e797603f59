// Stand-in for com.google.android.gms.ads.AdRequest: keeps the network extras bundles given to its builder.
package com.google.android.gms.ads

import android.os.Bundle

class AdRequest private constructor(private val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val networkExtras = HashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle): Builder = apply { networkExtras[adapterClass] = extras }

        fun build() = AdRequest(networkExtras)
    }
}
