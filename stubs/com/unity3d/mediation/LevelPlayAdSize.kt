// Stand-in for com.unity3d.mediation.LevelPlayAdSize: a banner size in dp (only BANNER is used).
package com.unity3d.mediation

class LevelPlayAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = LevelPlayAdSize(320, 50)
    }
}
