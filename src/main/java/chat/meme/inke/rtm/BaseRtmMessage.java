/*
 * Common JSON fields for real-time messages (room id, user id, role and a custom id), which the
 * message classes extend, and toString renders the object as JSON.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseRtmMessage {
    @Expose
    @SerializedName("liveId")
    public long liveId;

    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("userRole")
    public int userRole;

    @Expose
    @SerializedName("customId")
    public String customId;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
