/*
 * Response whose "result" string is decrypted by LoginSession and parsed as a JSON object mapping
 * string keys to long values. Parsing happens lazily on the first getValue call, and the map is
 * cached in response.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.LoginSession;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class IntegerReturn extends FpnnResponse {

    @Expose
    @SerializedName("result")
    private String result;

    /**
     * Not annotated; filled only by extractContent, which stores a TreeMap, so entries are ordered
     * by key.
     */
    private Map<String, Long> response;

    /**
     * Does nothing when result is null. Otherwise a custom deserializer reads each member with
     * getAsLong into a TreeMap, so a non-numeric value makes parsing throw.
     */
    private void extractContent() {

        if (result != null) {

            String content = LoginSession.decryptString(result);

            Type type = new TypeToken<Map<String, Long>>() {
            }.getType();

            Gson gson = new GsonBuilder().registerTypeAdapter(type, new JsonDeserializer<Map<String, Long>>() {

                @Override
                public TreeMap<String, Long> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {

                    TreeMap<String, Long> treeMap = new TreeMap<>();
                    JsonObject jsonObject = json.getAsJsonObject();
                    Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                    for (Map.Entry<String, JsonElement> entry : entrySet) {
                        treeMap.put(entry.getKey(), entry.getValue().getAsLong());
                    }
                    return treeMap;
                }
            }).create();

            response = gson.fromJson(content, type);
        }
    }

    /**
     * Returns the value of the entry with the smallest key in String order, or 0 when nothing was
     * parsed or the map is empty. Example: {"b":2,"a":1} returns 1.
     */
    public long getValue() {
        if (response == null)
            extractContent();

        if (response == null || response.isEmpty())
            return 0;

        return response.entrySet().iterator().next().getValue();
    }

    /**
     * Returns 0 when nothing could be parsed or the key is absent. Otherwise the value is looked up by exact key.
     */
    public long getValue(String key) {
        // While response stays null, every call tries the extraction again.
        if (response == null)
            extractContent();

        if (response == null || !response.containsKey(key))
            return 0;

        return response.get(key);

    }

}
