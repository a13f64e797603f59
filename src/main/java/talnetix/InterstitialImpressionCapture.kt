package talnetix

import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

class InterstitialImpressionCapture(val controller: InterstitialAdController) : LevelPlayImpressionDataListener {

    /**
     * Called when the SDK reports an impression.
     * @param impressionData - LevelPlayImpressionData object returned from the SDK.
     */

    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        // Only assign if the auctionId matches
        if (impressionData.auctionId == controller.auctionId)
            controller.impressionData = impressionData
    }
}
