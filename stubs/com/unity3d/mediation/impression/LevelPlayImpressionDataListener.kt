// Stand-in for com.unity3d.mediation.impression.LevelPlayImpressionDataListener: receives each impression (see LevelPlay).
package com.unity3d.mediation.impression

interface LevelPlayImpressionDataListener {
    fun onImpressionSuccess(impressionData: LevelPlayImpressionData)
}
