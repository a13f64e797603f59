// Stand-in for com.unity3d.mediation.impression.LevelPlayImpressionData: the impression of a shown stand-in ad.
// Its revenue (and the revenue of every stand-in ad info) is testRevenue, 0 unless a test or try sets it.
package com.unity3d.mediation.impression

class LevelPlayImpressionData(
    val auctionId: String?,
    val revenue: Double?,
    val mediationAdUnitId: String?,
    val mediationAdUnitName: String?,
    val adFormat: String?,
    val adNetwork: String?,
    val placement: String?,
    val instanceName: String?
) {
    companion object {
        /** Revenue carried by the stand-in ads' impressions and ad infos; a test or try may set it. */
        @JvmStatic
        var testRevenue = 0.0
    }
}
