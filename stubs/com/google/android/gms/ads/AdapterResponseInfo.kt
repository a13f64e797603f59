// Stand-in for com.google.android.gms.ads.AdapterResponseInfo: the ad source that filled a loaded stand-in ad.
package com.google.android.gms.ads

class AdapterResponseInfo(val adSourceName: String)
