// Stand-in for com.unity3d.mediation.LevelPlayInitError: an init failure (the stand-in init never fails).
package com.unity3d.mediation

class LevelPlayInitError(val errorCode: Int, val errorMessage: String)
