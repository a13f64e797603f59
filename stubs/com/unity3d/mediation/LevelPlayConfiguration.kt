// Stand-in for com.unity3d.mediation.LevelPlayConfiguration: handed to LevelPlayInitListener.onInitSuccess; carries nothing.
package com.unity3d.mediation

class LevelPlayConfiguration
