package com.example.ad_lib.sdk.bean

/** One-shot result callback of the consent and config chain. */
fun interface WCallback<in T> {
    fun onCall(value: T)
}
