/*
 * Pairs each ad failure code with a message and formats the pair as text. The companion holds the
 * code constants and a private map from each of its twenty constants to a default message from
 * StringDecoder. fromCode and create look a code up in that map and wrap the result in a new
 * AdErrorCode, and toString joins the code and message into one string. Because this is a data
 * class with a mutable message, equality compares both code and the message's current value.
 */
package com.example.ad_lib.sdk.enums

import strings.StringDecoder


/**
 * 广告错误码
 * 包含错误码和对应的错误信息
 */
data class AdErrorCode(
    /** 错误码 */
    val code: Int,

    /** 错误信息描述 */
    var message: String
) {
    /**
     * The constants fall into ranges: show failures in 1000xxxx (with 12 and 13 placed out of
     * order), the volume case at 20000001, and the fill case at 30000001. The map's decrypt calls
     * all run once, when the class is initialized, not on each lookup.
     */
    companion object {

        // 广告展示失败
        const val CODE_SHOW_FAILED_AD_FAIL = 10000001

        // 广告展示失败 - 全屏广告正在展示
        const val CODE_SHOW_FAILED_FULL_AD_SHOWING = 10000002

        // 广告展示失败 - 广告还未准备好
        const val CODE_SHOW_FAILED_AD_NOT_READY = 10000003

        // 广告展示失败 - 广告配置开关关闭
        const val CODE_SHOW_FAILED_CONFIG_SWITCH_OFF = 10000004

        // 广告展示失败 - 等级不满足配置
        const val CODE_SHOW_FAILED_CONFIG_LEVEL = 10000005

        // 广告展示失败 - 播放时长不满足配置
        const val CODE_SHOW_FAILED_CONFIG_PLAY_TIME = 10000006

        // 广告展示失败 - 展示间隔不满足配置
        const val CODE_SHOW_FAILED_CONFIG_IMPRESSION_INTERVAL = 10000007

        // 广告展示失败 - 等级间隔不满足配置
        const val CODE_SHOW_FAILED_CONFIG_LEVEL_INTERVAL = 10000008

        // 广告展示失败 - 每天展示数量不满足配置
        const val CODE_SHOW_FAILED_CONFIG_DAILY_LIMIT = 10000009

        // 广告展示失败 - 无广告配置
        const val CODE_SHOW_FAILED_NO_CONFIG = 10000010

        // 广告展示失败 - 启动次数不满足配置
        const val CODE_SHOW_FAILED_CONFIG_LAUNCH_TIMES = 10000011

        // 广告展示失败 - 次数间隔不满足配置
        const val CODE_SHOW_FAILED_CONFIG_TIMES_INTERVAL = 10000014

        // 广告展示失败 - 天数间隔不满足配置
        const val CODE_SHOW_FAILED_CONFIG_DAY_INTERVAL = 10000015

        // 广告展示失败 - SDK未初始化
        const val CODE_SHOW_FAILED_SDK_NOT_INIT = 10000016

        // 广告展示失败 - 广告SDK未初始化
        const val CODE_SHOW_FAILED_AD_SDK_NOT_INIT = 10000017

        // 广告展示失败 - 广告SDK初始化失败
        const val CODE_SHOW_FAILED_AD_SDK_INIT_FAIL = 10000018

        // 广告展示失败 - 音量为零
        const val CODE_SHOW_FAILED_VOLUME_NONE = 20000001

        // 广告展示失败 - 已移除广告
        const val CODE_SHOW_FAILED_REMOVE_AD = 10000012

        // 广告展示失败 - 短设备
        const val CODE_SHOW_FAILED_SHORT_DEVICE = 10000013

        // 广告填充失败 - activity 为空
        const val CODE_FILL_FAILED_ACTIVITY_NULL = 30000001

        // 默认错误码映射
        private val defaultErrorCodes = mapOf(
            CODE_SHOW_FAILED_AD_FAIL to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_FULL_AD_SHOWING to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_AD_NOT_READY to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_SWITCH_OFF to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_LEVEL to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_PLAY_TIME to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_IMPRESSION_INTERVAL to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_LEVEL_INTERVAL to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_DAILY_LIMIT to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_NO_CONFIG to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_LAUNCH_TIMES to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_VOLUME_NONE to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_REMOVE_AD to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_SHORT_DEVICE to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_TIMES_INTERVAL to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_CONFIG_DAY_INTERVAL to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_SDK_NOT_INIT to StringDecoder.decrypt("", ""),
            CODE_FILL_FAILED_ACTIVITY_NULL to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_AD_SDK_NOT_INIT to StringDecoder.decrypt("", ""),
            CODE_SHOW_FAILED_AD_SDK_INIT_FAIL to StringDecoder.decrypt("", "")
        )

        /**
         * 根据错误码创建错误信息
         * @param code 错误码
         * @return AdErrorCode 包含错误码和对应的错误信息
         */
        fun fromCode(code: Int): AdErrorCode {
            // Any code outside the map, such as 12345, still yields an instance that keeps 12345
            // as its code and takes the fallback text; nothing is thrown and the code is not
            // checked.
            val message = defaultErrorCodes[code] ?: StringDecoder.decrypt("", "")
            // Each call builds a new instance, so callers may change message without affecting
            // other callers.
            return AdErrorCode(code, message)
        }

        /**
         * 创建自定义错误码
         * @param code 错误码
         * @param customMessage 自定义错误信息
         * @return AdErrorCode
         */
        fun create(code: Int, customMessage: String? = null): AdErrorCode {
            // The default is looked up even when a custom message is given, so unknown codes still
            // go through the fallback decrypt.
            val defaultMessage = defaultErrorCodes[code] ?: StringDecoder.decrypt("", "")
            // Only a null customMessage falls back to the default; any non-null string, even a
            // blank one, is used as given, e.g. create(10000003, "x") has message "x".
            return AdErrorCode(
                code = code,
                message = customMessage ?: defaultMessage
            )
        }
    }

    /**
     * 获取完整的错误描述
     */
    override fun toString(): String {
        // Replaces the generated data-class toString: decoded prefix, numeric code, decoded
        // separator, message, then ')'.
        return buildString {
            append(StringDecoder.decrypt("", ""))
            append(code)
            append(StringDecoder.decrypt("", ""))
            append(message)
            // The closing parenthesis is a literal char, unlike the decoded pieces before it.
            append(')')
        }
    }
}
