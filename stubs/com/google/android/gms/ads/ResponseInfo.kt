// Stand-in for com.google.android.gms.ads.ResponseInfo: names the adapter that filled a loaded stand-in ad.
package com.google.android.gms.ads

class ResponseInfo(val loadedAdapterResponseInfo: AdapterResponseInfo?)
