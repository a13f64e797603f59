// Stand-in for com.google.android.gms.ads.LoadAdError: a load failure (the stand-in AdView never fails).
package com.google.android.gms.ads

class LoadAdError(val code: Int, val message: String)
