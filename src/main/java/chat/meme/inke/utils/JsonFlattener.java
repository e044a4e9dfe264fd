/*
 * Flattens nested objects into a single-level map whose keys join the path of field names and list
 * indexes with underscores. flatten turns the object into JSON with Gson, taking strings as JSON
 * already, then parses it back as a map and recurses into nested maps. Arrays and iterables go to
 * flattenIndexed, which numbers each element and hands non-scalar elements back to flatten through
 * putIndexed. Gson's generic map parsing turns JSON numbers into Double, so an int field comes out
 * as, for example, 3.0.
 */
package chat.meme.inke.utils;

import android.text.TextUtils;

import app.log.Logger2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class JsonFlattener {

    private static final String EMPTY_STRING = "";

    private static final String KEY_SEPARATOR = "_";

    private static final TypeToken<Map<String, Object>> MAP_TYPE_TOKEN = new TypeToken<Map<String, Object>>() {
    };

    private static final Gson gson = new GsonBuilder().create();


    // ===========================================================
    // Public
    // ===========================================================

    /**
     * Recursively flattens an object (through its JSON form) and any arrays or iterables
     * within it into a map with string keys
     * @param theKey Should be the key for this object
     * @param theObject Should be the object that has multiple levels of objects and iterables within
     * it, which we want to flatten into a string key friendly map, i.e. parent_child_0_grandchild
     * @return The string key friendly map
     */
    public static Map<String, Object> flatten(String theKey, Object theObject) {
        Map<String, Object> map = new HashMap<>();
        // A null object contributes no entries, and the caller's key is dropped with it.
        if(null == theObject) {
            return map;
        }
        final String json = format(theObject);
        // Arrays and iterables are walked as the original object rather than through their JSON
        // text.
        if(theObject.getClass().isArray() || theObject instanceof Iterable) {
            map.putAll(flattenIndexed(theKey, theObject));
        } else { // just a normal old map
            // Text that does not parse as a JSON object, such as the JSON of a bare number, is
            // logged by fromJson and yields an empty map here.
            final Map<String, Object> jsonMap = parseMap(json);
            for(String key : jsonMap.keySet()) {
                final Object object = jsonMap.get(key);
                final String combinedKey = joinKey(theKey, key, KEY_SEPARATOR);
                // Null values are kept as empty strings so the key still appears, unlike null list
                // elements, which putIndexed drops. Example: {"a":{"b":[1,"x"]}} under key "u"
                // gives u_a_b_0 = 1.0 and u_a_b_1 = "x".
                if(null == object) {
                    map.put(combinedKey, EMPTY_STRING);
                } else if(object instanceof Map) {
                    map.putAll(flatten(combinedKey, object));
                } else if(object.getClass().isArray() || object instanceof Iterable) {
                    map.putAll(flattenIndexed(combinedKey, object));
                } else {
                    map.put(combinedKey, object);
                }
            }
        }
        return map;
    }

    private static Map<String, Object> flattenIndexed(String theKey, Object theList) {
        Map<String, Object> map = new HashMap<>();
        if(null == theList) {
            return map;
        }
        if(theList.getClass().isArray()) {
            // Only arrays of reference types pass this cast; each element gets the key plus its
            // index.
            Object[] listArr = (Object[])theList;
            for (int idx = 0; idx < listArr.length; idx++) {
                String keyContent = joinKey(theKey, idx, KEY_SEPARATOR);
                putIndexed(map, keyContent, listArr[idx]);
            }
        } else if(theList instanceof Iterable) {
            // The lambda cannot change a local int, so the running index is held in an
            // AtomicInteger.
            final AtomicInteger idxProcess = new AtomicInteger(0);
            ((Iterable)theList).forEach(o -> {
                String keyContent = joinKey(theKey, idxProcess.getAndAdd(1), KEY_SEPARATOR);
                putIndexed(map, keyContent, o);
            });

        }
        return map;
    }

    private static void putIndexed(Map<String, Object> map, String keyContent, Object element) {
        // Scalar elements are kept as values. Other elements are flattened further.
        if(element instanceof String || element instanceof Number
                || element instanceof Boolean || element instanceof Character) {
            map.put(keyContent, element);
        } else {
            map.putAll(flatten(keyContent, element));
        }
    }

    // ===========================================================
    // Util
    // ===========================================================

    private static String joinKey(Object... objects) {
        final String delimiter = objects[objects.length -1].toString();
        objects = Arrays.copyOf(objects, objects.length - 1);
        StringBuilder sb = new StringBuilder();
        for (Object object : objects) {
            sb.append(null == object ? EMPTY_STRING : object.toString()).append(delimiter);
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private static String format(Object theObject) {
        return theObject instanceof String ? (String) theObject : gson.toJson(theObject);
    }

    private static Map<String, Object> parseMap(String json) {
        Map<String, Object> map = fromJson(json, MAP_TYPE_TOKEN);
        if(null==map) {
            map = new HashMap<>();
        }
        return map;
    }


    // ===========================================================
    // Serialization
    // ===========================================================
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return gson.fromJson(json, typeToken.getType());
            }
        } catch (Throwable throwable) {
            Logger2.exception(throwable, "[parse] Could not parse string -> {}");
        }

        return null;
    }
}
