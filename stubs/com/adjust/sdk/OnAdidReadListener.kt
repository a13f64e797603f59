// Stand-in for com.adjust.sdk.OnAdidReadListener (Adjust v5): never answered here, no adid being assigned without a server.
package com.adjust.sdk

fun interface OnAdidReadListener {
    fun onAdidRead(adid: String)
}
