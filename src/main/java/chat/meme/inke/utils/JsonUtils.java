/*
 * Static wrappers around one Gson with default settings, which omit null fields and do no Expose
 * filtering. Several methods differ only in name. The Type forms serve generic targets such as
 * lists.
 */
package chat.meme.inke.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * One shared Gson for the app's beans. Parse failures are thrown to the caller as Gson's
 * JsonParseException.
 */
public final class JsonUtils {
    /**
     * A Gson instance is thread-safe, so this one serves all callers.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils() {
        // Also stops instances being created through reflection.
        throw new AssertionError("No instances.");
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Takes a Type such as new TypeToken<List<UserCard>>(){}.getType(). T is unchecked, so a wrong
     * target fails with ClassCastException where the result is used.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJsonObject(JsonElement json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T listFromJson(String json, Type listType) {
        return GSON.fromJson(json, listType);
    }

    public static <T> T fromJsonArray(String json, Type listType) {
        return GSON.fromJson(json, listType);
    }

    public static <T> T fromJsonArray(JsonElement json, Type listType) {
        return GSON.fromJson(json, listType);
    }
}
