/*
 * Defines integer result codes for billing operations and a lookup from code to message text. The
 * codes sit in blocks spaced by 10000, with numbered variants in the low digits. messageMap is
 * filled once, when the object is first initialized, by calling StringDecoder.decode for each
 * entry. getMessageByCode reads that map and returns a fallback message for codes the map lacks.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder


object BillingCode {
    /**
     * These are const val, so their values are inlined at compile time into any code that uses
     * them, and changing one requires recompiling that code.
     */
    const val CODE_CLIENT_NOT_READY = 100000
    const val CODE_CLIENT_DISCONNECTED = 110000
    const val CODE_PRODUCT_NOT_EXIST = 120000
    
    /**
     * Numbered variants share the 1300xx block, with the suffix giving the variant; for example,
     * CODE_CONSUME_ERROR4 is 130000 + 4 = 130004.
     */
    const val CODE_CONSUME_ERROR1 = 130001
    const val CODE_CONSUME_ERROR2 = 130002
    const val CODE_CONSUME_ERROR3 = 130003
    const val CODE_CONSUME_ERROR4 = 130004
    const val CODE_CONSUME_ERROR5 = 130005
    const val CODE_CONSUME_ERROR6 = 130006
    const val CODE_CONSUME_ERROR7 = 130007
    const val CODE_CONSUME_ERROR8 = 130008
    const val CODE_CONSUME_ERROR9 = 130009
    const val CODE_CONSUME_ERROR10 = 130010
    
    const val CODE_USER_CANCELED = 140000
    const val CODE_SERVICE_UNAVAILABLE = 150000
    const val CODE_BILLING_UNAVAILABLE = 160000
    const val CODE_ITEM_UNAVAILABLE = 170000
    const val CODE_DEVELOPER_ERROR = 180000
    const val CODE_ERROR = 190000
    const val CODE_ITEM_ALREADY_OWNED = 200000
    
    /**
     * Platform variants follow the same pattern in the 2200xx block, running from 220001 through
     * 220007, and no constant here uses 210000.
     */
    const val CODE_PLATFORM_ERROR1 = 220001
    const val CODE_PLATFORM_ERROR2 = 220002
    const val CODE_PLATFORM_ERROR3 = 220003
    const val CODE_PLATFORM_ERROR4 = 220004
    const val CODE_PLATFORM_ERROR5 = 220005
    const val CODE_PLATFORM_ERROR6 = 220006
    const val CODE_PLATFORM_ERROR7 = 220007
    
    const val CODE_NETWORK_ERROR = 230000
    const val CODE_FEATURE_NOT_SUPPORTED = 240000
    
    /**
     * The seven 5000xx codes have no entry in messageMap, so getMessageByCode returns the fallback
     * message for them.
     */
    const val CODE_PROPS_ACK_ERROR1 = 500001
    const val CODE_PROPS_ACK_ERROR2 = 500002
    const val CODE_PROPS_ACK_ERROR3 = 500003
    const val CODE_PROPS_ACK_ERROR4 = 500004
    const val CODE_PROPS_ACK_ERROR5 = 500005
    const val CODE_PROPS_ACK_ERROR6 = 500006
    const val CODE_PROPS_ACK_ERROR7 = 500007

    /**
     * The map is built once during object initialization, so the decode calls run on first access
     * to BillingCode rather than on every lookup, and each constant appears as a key at most once.
     */
    private val messageMap = mapOf(
        CODE_CLIENT_NOT_READY to StringDecoder.decode("", ""),
        CODE_CLIENT_DISCONNECTED to StringDecoder.decode("", ""),
        CODE_PRODUCT_NOT_EXIST to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR1 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR2 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR3 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR4 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR5 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR6 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR7 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR8 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR9 to "",
        CODE_CONSUME_ERROR10 to StringDecoder.decode("", ""),
        CODE_USER_CANCELED to StringDecoder.decode("", ""),
        CODE_SERVICE_UNAVAILABLE to StringDecoder.decode("", ""),
        CODE_BILLING_UNAVAILABLE to StringDecoder.decode("", ""),
        CODE_ITEM_UNAVAILABLE to StringDecoder.decode("", ""),
        CODE_DEVELOPER_ERROR to StringDecoder.decode("", ""),
        CODE_ERROR to StringDecoder.decode("", ""),
        CODE_ITEM_ALREADY_OWNED to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR1 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR2 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR3 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR4 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR5 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR6 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR7 to StringDecoder.decode("", ""),
        CODE_NETWORK_ERROR to StringDecoder.decode("", ""),
        CODE_FEATURE_NOT_SUPPORTED to StringDecoder.decode("", "")
    )

    /**
     * 获取代码对应的消息
     */
    fun getMessageByCode(code: Int): String {
        // A code absent from the map, such as 500003 or any unlisted number, gets the decoded
        // fallback text instead of null, which keeps the return type non-null.
        return messageMap[code] ?: StringDecoder.decode("", "")
    }
}
