/*
 * Maps the JSON answer of the profile entry cards: data holds a list, and each item is a card with
 * a code, a name, an icon URL and a schema, all read through getters and never set in code.
 */
package chat.meme.inke.profile.request;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The entry cards of the profile page for a region.
 */
public class WindowConfigResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    private WindowConfig data;

    /**
     * Null when the answer has no data field, so callers check it before calling getList.
     */
    public WindowConfig getData() {
        return data;
    }

    public static class WindowConfig {
        @Expose
        @SerializedName("list")
        private List<EntryCard> list;

        /**
         * Null rather than empty when the JSON has no list, since nothing here sets a default.
         */
        public List<EntryCard> getList() {
            return list;
        }
    }

    /**
     * A card: its code (e.g. "VIP"), name, icon and the schema link it opens.
     */
    public static class EntryCard {
        @Expose
        @SerializedName("code")
        private String code;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("iconUrl")
        private String iconUrl;

        @Expose
        @SerializedName("schema")
        private String schema;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getSchema() {
            return schema;
        }
    }
}
