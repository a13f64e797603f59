/*
 * Holds the store purchase settings: a flag for whether purchase is needed, optional product lists
 * split into consumable, non-consumable and subscription groups, and an optional adjust event key,
 * serializable with kotlinx.serialization.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

import helpers.ToStringHelper
import kotlinx.serialization.Serializable

@Serializable
data class GpConfig(
    var isNeedPurchase:Boolean,
    var consumableIds:List<ProduceBean>?,   //消耗
    var nonConsumableIds:List<ProduceBean>?,//非消耗
    var subscribeIds:List<ProduceBean>?,//订阅
    var adjust_event_key: String?
)
{
    // Field labels are kept encoded and decoded at runtime.
    override fun toString(): String {
        // Inside run, this is the builder, so the chained appends alternate a decoded label with
        // each field value.
        return StringBuilder().run {
            append(StringDecoder.decode("", ""))
                .append(isNeedPurchase)
                .append(StringDecoder.decode("", ""))
                .append(consumableIds).append(StringDecoder.decode("", ""))
                .append(nonConsumableIds).append(StringDecoder.decode("", ""))
                .append(subscribeIds).append(StringDecoder.decode("", ""))
            // The builder, the last field and the closing parenthesis go to ToStringHelper.finish,
            // whose result becomes the return value of toString.
            ToStringHelper.finish(this, adjust_event_key, ')')
        }
    }
}
