/*
 * Maps a gift configuration response whose data holds a numeric version and a "url" string.
 * GiftUrl separately models three URL variants keyed default, high and low, each with a getter and
 * a setter.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftConfig extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    public GiftData giftData;
    public static class GiftData {

        @Expose
        @SerializedName("version")
        public long version;
        /**
         * The "url" key is read into urlJson as a plain string. Gson does not expand it into a
         * GiftUrl here.
         */
        @Expose
        @SerializedName("url")
        public String urlJson;

    }
    /**
     * A non-static inner class whose fields are package-private and reached through getters and
     * setters.
     */
    public class GiftUrl {
        @Expose
        @SerializedName("default")
        String defaultUrl;
        @Expose
        @SerializedName("high")
        String high;
        @Expose
        @SerializedName("low")
        String low;

        public String getDefaultUrl() {
            return defaultUrl;
        }

        public void setDefaultUrl(String defaultUrl) {
            this.defaultUrl = defaultUrl;
        }

        public String getLow() {
            return low;
        }

        public void setLow(String low) {
            this.low = low;
        }

        public String getHigh() {
            return high;
        }

        public void setHigh(String high) {
            this.high = high;
        }
    }

}
