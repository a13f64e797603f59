// Stand-in for com.unity3d.mediation.rewarded.LevelPlayReward: the reward handed to onAdRewarded (carries nothing here).
package com.unity3d.mediation.rewarded

class LevelPlayReward
