// Stand-in for cn.thinkingdata.analytics.ThinkingAnalyticsSDK (ThinkingData): no collection server here; it keeps its
// state (distinct id, account id, super properties, user properties) and logs each track / user_* call with
// android.util.Log (tag "ThinkingAnalytics") so a run can read it.
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    static final String TAG = "ThinkingAnalytics";

    final TDConfig config;
    String distinctId = UUID.randomUUID().toString();
    String accountId;
    final JSONObject superProperties = new JSONObject();
    TDDynamicSuperPropertiesHandler dynamicSuperProperties;
    final JSONObject userProperties = new JSONObject();
    long timeOffset;
    int autoTrackType;
    boolean logEnabled;

    ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    /**
     * Nothing is queued or sent, whereas the real SDK uploads each event to the config's server
     * URL. Here super, dynamic super and event properties are merged in that order, so a later
     * source wins on an equal key, and the event only reaches the log.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            merge(event, superProperties);
            if (dynamicSuperProperties != null) {
                merge(event, dynamicSuperProperties.getDynamicSuperProperties());
            }
            merge(event, properties);
        } catch (JSONException e) {
            Log.w(TAG, "track: " + e);
        }
        Log.i(TAG, "track: " + eventName + " " + event + " time=" + getTimeString(new Date(System.currentTimeMillis() + timeOffset))
                + " distinct_id=" + distinctId + " account_id=" + accountId);
    }

    /**
     * User properties stay in this object's userProperties and reach only the log, whereas the
     * real SDK sends each user_* call to its server as a user event.
     */
    public synchronized void user_set(JSONObject properties) {
        try {
            merge(userProperties, properties);
        } catch (JSONException e) {
            Log.w(TAG, "user_set: " + e);
        }
        logUser("user_set", properties);
    }

    public synchronized void user_setOnce(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!userProperties.has(key)) userProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "user_setOnce: " + e);
        }
        logUser("user_setOnce", properties);
    }

    public synchronized void user_add(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                userProperties.put(key, userProperties.optDouble(key, 0) + properties.getDouble(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "user_add: " + e);
        }
        logUser("user_add", properties);
    }

    public synchronized void user_append(JSONObject properties) {
        appendTo(properties, false);
        logUser("user_append", properties);
    }

    public synchronized void user_uniqAppend(JSONObject properties) {
        appendTo(properties, true);
        logUser("user_uniqAppend", properties);
    }

    public synchronized void user_unset(JSONObject properties, Date date) {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            userProperties.remove(keys.next());
        }
        logUser("user_unset", properties);
    }

    public String getTimeString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(config.getDefaultTimeZone());
        return format.format(date);
    }

    private void appendTo(JSONObject properties, boolean unique) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray list = userProperties.optJSONArray(key);
                if (list == null) {
                    list = new JSONArray();
                    userProperties.put(key, list);
                }
                JSONArray values = properties.getJSONArray(key);
                for (int i = 0; i < values.length(); i++) {
                    Object value = values.get(i);
                    boolean present = false;
                    for (int j = 0; unique && j < list.length(); j++) {
                        present |= value.equals(list.get(j));
                    }
                    if (!present) list.put(value);
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "append: " + e);
        }
    }

    private void logUser(String call, JSONObject properties) {
        Log.i(TAG, call + ": " + properties + " distinct_id=" + distinctId + " account_id=" + accountId);
    }

    static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) return;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }
}
