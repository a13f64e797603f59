// Stand-in for com.facebook.ads.AdSettings (Facebook Audience Network): keeps the data processing options it is given
// and logs them with android.util.Log (tag "AdSettings").
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public final class AdSettings {
    private static String[] dataProcessingOptions = new String[0];

    public static synchronized void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options.clone();
        Log.i("AdSettings", "setDataProcessingOptions: " + Arrays.toString(dataProcessingOptions));
    }
}
