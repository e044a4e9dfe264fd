package chat.meme.inke.link.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data of a shared/third-party link opened in the app.
 */
public class LinkData {

    /**
     * How a link opens: its open type ("in" opens inside the app), the platform it came from, a
     * description to show, and the schema to route to.
     */
    public static class ShareData {
        @Expose
        @SerializedName("openType")
        public String openType;

        @Expose
        @SerializedName("platform")
        public String platform;

        @Expose
        @SerializedName("description")
        public String description;

        @Expose
        @SerializedName("schema")
        public String schema;
    }
}
