package app.util;

import com.google.gson.Gson;

/** One shared Gson for the SDK's JSON. */
public final class GsonHelper {
    public static Gson gson;

    public static Gson getGson() {
        if (gson == null) gson = new Gson();
        return gson;
    }

    public static String toJson(Object value) {
        return getGson().toJson(value);
    }
}
