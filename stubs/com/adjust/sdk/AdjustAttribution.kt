// Stand-in for com.adjust.sdk.AdjustAttribution (Adjust v5): an attribution's fields. Nothing makes one here (no
// attribution server); a test may build one.
package com.adjust.sdk

class AdjustAttribution {
    var network: String? = null
    var campaign: String? = null
    var adgroup: String? = null
    var creative: String? = null

    override fun toString(): String =
        "network=$network campaign=$campaign adgroup=$adgroup creative=$creative"
}
