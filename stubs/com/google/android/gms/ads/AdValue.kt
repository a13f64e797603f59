// Stand-in for com.google.android.gms.ads.AdValue: the value of one impression; the stand-in AdView pays
// testValueMicros (0 unless a test or try sets it), in USD.
package com.google.android.gms.ads

class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long) {
    companion object {
        /** Value (micros) of the AdValue each stand-in impression pays; a test or try may set it. */
        @JvmStatic
        var testValueMicros = 0L
    }
}
