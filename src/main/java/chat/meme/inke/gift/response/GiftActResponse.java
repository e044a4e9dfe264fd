/*
 * Gson model of a response whose actData object carries a uid, gift id, target string and
 * alertContent map; TreeMap keeps those entries sorted by key.
 */
package chat.meme.inke.gift.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

public class GiftActResponse {

    public @Expose
    @SerializedName("actData") ActData actData;

    public static class ActData {
        public @Expose
        @SerializedName("uid") long uid;
        public @Expose
        @SerializedName("giftId") long giftId;
        public @Expose
        @SerializedName("target") String target;
        public @Expose
        @SerializedName("alertContent") TreeMap<String, String> alertContent;
    }
}
