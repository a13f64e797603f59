// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK): no Facebook server here; each app event
// and app activation is logged with android.util.Log (tag "AppEventsLogger") so a run can read it.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp: " + application.getPackageName());
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        StringBuilder text = new StringBuilder();
        if (parameters != null) {
            List<String> keys = new ArrayList<>(parameters.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                if (text.length() > 0) text.append(", ");
                text.append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, "logEvent: " + eventName + " valueToSum=" + valueToSum + " {" + text + "}");
    }
}
