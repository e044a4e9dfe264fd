/*
 * Gson model of a typed activity entry. The type field says how to read the raw data object, and
 * getData turns that object into HotActs for PK entries or into ADVertData for advert entries.
 */
package chat.meme.inke.bean;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotActsData {

    public static final String TYPE_PK = "PK";
    public static final String TYPE_ADVERT = "ADVERT";

    @Expose
    @SerializedName("type")
    public String type;

    /**
     * Kept as a raw JsonObject so its shape can depend on type.
     */
    @Expose
    @SerializedName("data")
    public JsonObject data;

    public Object getData() {
        // type must not be null, since a switch on a null String throws NullPointerException.
        // Matching is case-sensitive, so "pk" falls through to null.
        switch (type) {
            case TYPE_PK:
                return JsonUtils.fromJsonObject(data, HotActs.class);
            case TYPE_ADVERT:
                return JsonUtils.fromJsonObject(data, ADVertData.class);
        }
        // Any other type yields null, so callers must check the result before casting.
        return null;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static class ADVertData {
        @Expose
        @SerializedName("activityId")
        public long activityId;
        @Expose
        @SerializedName("uid")
        public long uid;
        @Expose
        @SerializedName("detail")
        public String detail;
    }

    public static class HotActs {
        @Expose
        @SerializedName("activityId")
        public long activityId;

        @Expose
        @SerializedName("streamFeed")
        public StreamFeed streamFeed;

        @Expose
        @SerializedName("title")
        public TextStyleData title;

        @Expose
        @SerializedName("detail")
        public TextStyleData detail;

        @Expose
        @SerializedName("backgroundImage")
        public String backgroundImage;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
