/*
 * Logs each LevelPlay impression's unit id, unit name, format, network and revenue. Then, unless
 * the format check below excludes it, it forwards network, revenue, format, placement and instance
 * name to LevelPlayProvider.reportAdRevenue.
 */
package talnetix

import strings.StringDecoder


import app.util.AppLog

import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

class ImpressionLogger : LevelPlayImpressionDataListener {
    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", "")
                    + impressionData.mediationAdUnitId
                    + StringDecoder.decode("", "") + impressionData.mediationAdUnitName
                    + StringDecoder.decode("", "") + impressionData.adFormat
                    + StringDecoder.decode("", "") + impressionData.adNetwork
                    + StringDecoder.decode("", "") + (if (impressionData.revenue != null) impressionData.revenue else 0.0)
        )

        // Revenue is reported for every ad format except index 5
        if (5 != LevelPlayProvider.adFormatToIndex(impressionData.adFormat)) {
            // Null text fields are replaced by decoded defaults and null revenue by 0.0, so
            // reportAdRevenue never gets a null.
            LevelPlayProvider.reportAdRevenue(
                impressionData.adNetwork ?: StringDecoder.decode("", ""),
                if (impressionData.revenue != null) impressionData.revenue else 0.0,
                impressionData.adFormat ?: StringDecoder.decode("", ""),
                impressionData.placement ?: StringDecoder.decode("", ""),
                impressionData.instanceName ?: StringDecoder.decode("", "")
            )        }
    }
}
