/*
 * Lists the ad kinds the game can remove, each with an integer code.
 */
package com.example.ad_lib.sdk.enums

/**
 * 可移除的广告类型
 */
enum class AdBanType(val adType: Int) {
    ALL(0),
    REWARD(1),
    INSERT(2),
    BANNER(3),
    NATIVE(4);

    val adTypeName: String
        get() = name
}
