// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK): initialising marks the SDK initialised (no Facebook
// server is contacted) and calls the callback back on the main thread.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class FacebookSdk {
    public interface InitializeCallback {
        void onInitialized();
    }

    private static volatile boolean initialized;

    public static synchronized void sdkInitialize(Context applicationContext, InitializeCallback callback) {
        initialized = true;
        Log.i("FacebookSdk", "sdkInitialize: " + applicationContext.getPackageName());
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onInitialized);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
