/*
 * Stores an impression on the native ad controller only when its auction ID matches the
 * controller's current one; any other impression is ignored.
 */
package talnetix

import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

class NativeImpressionCapture(
    val owner: NativeAdController
) : LevelPlayImpressionDataListener {

    override fun onImpressionSuccess(data: LevelPlayImpressionData) {
        if (data.auctionId == owner.auctionId) {
            owner.impressionData = data
        }
    }
}
