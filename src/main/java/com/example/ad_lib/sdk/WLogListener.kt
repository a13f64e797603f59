package com.example.ad_lib.sdk

/** Receives the SDK's debug and error log lines once the game registers it. */
interface WLogListener {
    fun logD(tag: String, msg: String)

    fun logE(tag: String, msg: String)
}
