/*
 * Gson-mapped heart tally for a live room: the total count and a list of per-user entries with
 * uid, count, nick and badge id.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HeartsInfo {

    @Expose
    @SerializedName("liveId")
    private long liveId;

    @Expose
    @SerializedName("total")
    private long total;

    /**
     * Starts as an empty list, and Gson runs this initializer through the no-argument constructor,
     * so a payload without a hearts key leaves it empty rather than null. The getter returns this
     * same list, not a copy.
     */
    @Expose
    @SerializedName("hearts")
    private List<HeartUser> hearts = new ArrayList<HeartUser>();

    public long getTotal() {
        return total;
    }

    public List<HeartUser> getHearts() {
        return hearts;
    }

    public long getLiveId() {
        return liveId;
    }

    public static class HeartUser {
        @Expose
        @SerializedName("uid")
        private long uid;
        @Expose
        @SerializedName("count")
        private int count;
        @Expose
        @SerializedName("nick")
        private String nick;

        @Expose
        @SerializedName("activeBadgeId")
        public long activeBadgeId;

        public long getUid() {
            return uid;
        }

        public int getCount() {
            return count;
        }

        public String getNick() {
            return nick;
        }

    }
}
