/*
 * Gson data holder whose Java names differ from its JSON keys: to_uid fills uid, item fills
 * activeRank and quantity fills position. The SerializedName values, not the field names, must
 * match the server JSON.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebListRespone {

    @Expose
    @SerializedName("to_uid")
    private String uid;

    @Expose
    @SerializedName("item")
    private String activeRank;

    /**
     * Read from the numeric quantity key as a long.
     */
    @Expose
    @SerializedName("quantity")
    private long position;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getActiveRank() {
        return activeRank;
    }

    public void setActiveRank(String activeRank) {
        this.activeRank = activeRank;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
