// Stand-in for com.adjust.sdk.LogLevel (Adjust v5): the log levels the config is given.
package com.adjust.sdk

enum class LogLevel {
    VERBOSE,
    SUPPRESS,
}
