/*
 * Wraps the SDK's private preferences file in a singleton, so callers need not check attachment
 * themselves. Each call fetches the SharedPreferences again from AppContext. Before the app is
 * attached, reads return the caller's default and writes are dropped without error. The load and
 * save overloads delegate to the typed getters and to put, and every put uses apply.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import ad.loader.AppContext;

/** The SDK's own SharedPreferences; null until the SDK is attached to the application. */
public final class PrefsStore {
    /** Shows of the counted ad type. */
    public static final String typeShowCountKey = "wsdk_type_show_count";
    /** Shows counted for the click-rate cap. */
    public static final String showCountKey = "wsdk_show_count";
    /** Clicks counted for the click-rate cap. */
    public static final String clickCountKey = "wsdk_click_count";

    private static final PrefsStore INSTANCE = new PrefsStore();

    public static PrefsStore getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPreferences() {
        // Every getter and put checks for this null, and direct callers of getPreferences or
        // getSharedPreferences must check it too.
        if (!AppContext.appAttached) return null;
        return AppContext.getApplication().getSharedPreferences("wsdk_prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    public String getString(String key, String def) {
        SharedPreferences p = getPreferences();
        return p == null ? def : p.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        SharedPreferences p = getPreferences();
        return p == null ? def : p.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        SharedPreferences p = getPreferences();
        return p == null ? def : p.getInt(key, def);
    }

    public boolean load(String key, boolean def) {
        return getBoolean(key, def);
    }

    public String load(String key, String def) {
        return getString(key, def);
    }

    public void save(String key, boolean value) {
        put(key, value);
    }

    public void put(String key, boolean value) {
        SharedPreferences p = getPreferences();
        // apply updates memory at once and writes to disk in the background, so a following read
        // in this process already sees the new value.
        if (p != null) p.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        SharedPreferences p = getPreferences();
        if (p != null) p.edit().putInt(key, value).apply();
    }

    public void put(String key, float value) {
        SharedPreferences p = getPreferences();
        if (p != null) p.edit().putFloat(key, value).apply();
    }

    public void put(String key, String value) {
        SharedPreferences p = getPreferences();
        if (p != null) p.edit().putString(key, value).apply();
    }
}
