// Stand-in for com.adjust.sdk.AdjustAdRevenue (Adjust v5): keeps the ad revenue it is given, logged by Adjust.trackAdRevenue.
package com.adjust.sdk

class AdjustAdRevenue(private val source: String) {
    private var revenue: Double? = null
    private var currency: String? = null
    private var adRevenueNetwork: String? = null
    private var adRevenueUnit: String? = null
    private var adRevenuePlacement: String? = null
    private val partnerParameters = LinkedHashMap<String, String?>()

    fun setRevenue(revenue: Double, currency: String?) {
        this.revenue = revenue
        this.currency = currency
    }

    fun setAdRevenueNetwork(network: String?) {
        adRevenueNetwork = network
    }

    fun setAdRevenueUnit(unit: String?) {
        adRevenueUnit = unit
    }

    fun setAdRevenuePlacement(placement: String?) {
        adRevenuePlacement = placement
    }

    fun addPartnerParameter(key: String, value: String?) {
        partnerParameters[key] = value
    }

    override fun toString(): String =
        "source=$source revenue=$revenue currency=$currency network=$adRevenueNetwork unit=$adRevenueUnit " +
            "placement=$adRevenuePlacement partnerParameters=$partnerParameters"
}
