// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (Play services): there are no Google Play
// services on this device, so asking for the advertising id throws GooglePlayServicesNotAvailableException.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class AdvertisingIdClient {
    /** ConnectionResult.SERVICE_MISSING: Play services are not installed. */
    private static final int SERVICE_MISSING = 1;

    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        Log.w("AdvertisingIdClient", "getAdvertisingIdInfo: no Google Play services on this device");
        throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
