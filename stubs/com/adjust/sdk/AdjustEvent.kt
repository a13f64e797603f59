// Stand-in for com.adjust.sdk.AdjustEvent (Adjust v5): an event token with the revenue and deduplication id it is
// given, logged by Adjust.trackEvent.
package com.adjust.sdk

class AdjustEvent(val eventToken: String?) {
    private var revenue: Double? = null
    private var currency: String? = null
    private var deduplicationId: String? = null

    fun setRevenue(revenue: Double, currency: String?) {
        this.revenue = revenue
        this.currency = currency
    }

    fun setDeduplicationId(deduplicationId: String?) {
        this.deduplicationId = deduplicationId
    }

    override fun toString(): String =
        "token=$eventToken revenue=$revenue currency=$currency deduplicationId=$deduplicationId"
}
