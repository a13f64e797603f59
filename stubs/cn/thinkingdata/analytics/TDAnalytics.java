// Stand-in for cn.thinkingdata.analytics.TDAnalytics (ThinkingData): the static entry; init makes one local
// ThinkingAnalyticsSDK per app id (kept in sInstances) and the static calls act on the first one made.
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TDAnalytics {
    public static final Map<String, ThinkingAnalyticsSDK> sInstances = new LinkedHashMap<>();
    private static ThinkingAnalyticsSDK defaultInstance;

    public static synchronized void init(TDConfig config) {
        ThinkingAnalyticsSDK sdk = sInstances.get(config.getName());
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            sInstances.put(config.getName(), sdk);
        }
        if (defaultInstance == null) defaultInstance = sdk;
        Log.i(ThinkingAnalyticsSDK.TAG, "init: appId=" + config.appId + " serverUrl=" + config.serverUrl);
    }

    /** The first instance made by init; before init the static calls do nothing (and say so in the log). */
    private static synchronized ThinkingAnalyticsSDK sdk(String call) {
        if (defaultInstance == null) Log.w(ThinkingAnalyticsSDK.TAG, call + ": TDAnalytics.init was not called");
        return defaultInstance;
    }

    /**
     * The flag is stored but this stub logs every call regardless, whereas in the real SDK it
     * switches the SDK's own logging on or off.
     */
    public static void enableLog(boolean enable) {
        ThinkingAnalyticsSDK sdk = sdk("enableLog");
        if (sdk != null) sdk.logEnabled = enable;
    }

    public static void calibrateTime(long timestamp) {
        ThinkingAnalyticsSDK sdk = sdk("calibrateTime");
        if (sdk != null) sdk.timeOffset = timestamp - System.currentTimeMillis();
    }

    public static String getDistinctId() {
        ThinkingAnalyticsSDK sdk = sdk("getDistinctId");
        return sdk == null ? null : sdk.distinctId;
    }

    public static void login(String accountId) {
        ThinkingAnalyticsSDK sdk = sdk("login");
        if (sdk == null) return;
        sdk.accountId = accountId;
        Log.i(ThinkingAnalyticsSDK.TAG, "login: " + accountId + " distinct_id=" + sdk.distinctId);
    }

    public static void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler) {
        ThinkingAnalyticsSDK sdk = sdk("setDynamicSuperProperties");
        if (sdk != null) sdk.dynamicSuperProperties = handler;
    }

    public static void setSuperProperties(JSONObject properties) {
        ThinkingAnalyticsSDK sdk = sdk("setSuperProperties");
        if (sdk == null) return;
        synchronized (sdk) {
            try {
                ThinkingAnalyticsSDK.merge(sdk.superProperties, properties);
            } catch (JSONException e) {
                Log.w(ThinkingAnalyticsSDK.TAG, "setSuperProperties: " + e);
            }
        }
        Log.i(ThinkingAnalyticsSDK.TAG, "setSuperProperties: " + properties);
    }

    /**
     * Only the type is kept: the real SDK then records app start and end events by itself, while
     * this stub never reads autoTrackType.
     */
    public static void enableAutoTrack(int autoTrackType) {
        ThinkingAnalyticsSDK sdk = sdk("enableAutoTrack");
        if (sdk == null) return;
        sdk.autoTrackType = autoTrackType;
        Log.i(ThinkingAnalyticsSDK.TAG, "enableAutoTrack: " + autoTrackType);
    }
}
