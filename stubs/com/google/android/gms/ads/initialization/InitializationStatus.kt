// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus: handed to the init listener; carries nothing.
package com.google.android.gms.ads.initialization

class InitializationStatus
