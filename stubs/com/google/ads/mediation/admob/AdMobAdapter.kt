// Stand-in for com.google.ads.mediation.admob.AdMobAdapter: only names the adapter whose extras an AdRequest carries.
package com.google.ads.mediation.admob

class AdMobAdapter
