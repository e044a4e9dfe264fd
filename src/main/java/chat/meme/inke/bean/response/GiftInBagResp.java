/*
 * Maps a list of bagged gifts, each with a gift id, a part flag, a count and an end time. isFrag
 * turns the integer flag into a boolean.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GiftInBagResp extends FpnnResponse implements Serializable {

    @Expose
    @SerializedName("list")
    public List<GiftInBagInfo> list;


    public static class GiftInBagInfo {
        @Expose
        @SerializedName("giftId")
        public long giftId;
        @Expose
        @SerializedName("isPart")
        public int isPart;
        @Expose
        @SerializedName("count")
        public int count;
        public boolean isFrag() {
            // Any nonzero isPart counts as a fragment, so 1 or 2 gives true and only 0 gives
            // false.
            return this.isPart != 0;
        }

        @Expose
        @SerializedName("endTime")
        public long endTime;
    }
}
