// Stand-in for com.unity3d.mediation.LevelPlayAdInfo: the auction id, network and revenue of a loaded stand-in ad.
package com.unity3d.mediation

class LevelPlayAdInfo(val auctionId: String, val adNetwork: String, val revenue: Double)
