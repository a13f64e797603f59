// Stand-in for com.unity3d.mediation.LevelPlayAdError: the error an ad listener receives (the stand-in ads never fail).
package com.unity3d.mediation

class LevelPlayAdError(val adUnitId: String, val errorCode: Int, val errorMessage: String)
