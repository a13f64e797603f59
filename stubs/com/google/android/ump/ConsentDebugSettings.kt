// Stand-in for com.google.android.ump.ConsentDebugSettings: keeps the debug geography and test device ids given to its builder.
package com.google.android.ump

import android.content.Context

class ConsentDebugSettings private constructor(val debugGeography: Int, val testDeviceHashedIds: List<String>) {
    object DebugGeography {
        const val DEBUG_GEOGRAPHY_EEA = 1
    }

    class Builder(context: Context) {
        private var debugGeography = 0
        private val testDeviceHashedIds = ArrayList<String>()

        fun setDebugGeography(debugGeography: Int): Builder = apply { this.debugGeography = debugGeography }

        fun addTestDeviceHashedId(hashedId: String): Builder = apply { testDeviceHashedIds.add(hashedId) }

        fun build() = ConsentDebugSettings(debugGeography, testDeviceHashedIds)
    }
}
