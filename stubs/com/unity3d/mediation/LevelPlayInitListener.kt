// Stand-in for com.unity3d.mediation.LevelPlayInitListener: the callback of LevelPlay.init.
package com.unity3d.mediation

interface LevelPlayInitListener {
    fun onInitFailed(error: LevelPlayInitError)

    fun onInitSuccess(configuration: LevelPlayConfiguration)
}
