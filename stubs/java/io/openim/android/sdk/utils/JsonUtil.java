// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** JSON of the SDK's models (Gson, by field name). */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /** The object read from json, or null when json is empty or not valid for cls. */
    public static <T> T toObj(String json, Class<T> cls) {
        if (json == null || json.trim().isEmpty()) return null;
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
