/*
 * Receives LevelPlay impression callbacks for a BannerAdController. It stores an impression on the
 * controller only when the impression's auction id matches the controller's auctionId.
 */
package talnetix

import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

class BannerImpressionCapture(val manager: BannerAdController) : LevelPlayImpressionDataListener {
    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        if (impressionData.auctionId == manager.auctionId) {
            manager.impressionData = impressionData
        }
    }
}
