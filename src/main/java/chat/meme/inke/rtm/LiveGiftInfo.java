/*
 * Gson-mapped gift-play record between two users: sender and receiver ids, nicknames and portrait
 * URLs, gift id and count, play time and stream address. None of its fields has @Expose, and
 * toString renders it as JSON.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.SerializedName;

public class LiveGiftInfo {
    @SerializedName("liveId")
    public long liveId;

    @SerializedName("from")
    public long from;

    @SerializedName("to")
    public long to;

    @SerializedName("giftId")
    public long giftId;

    @SerializedName("playSeconds")
    public int playSeconds;

    @SerializedName("pullAddr")
    public String pullAddress;

    @SerializedName("invisible")
    public int invisible;

    @SerializedName("level")
    public int level;

    @SerializedName("number")
    public int number;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("fromnickname")
    public String fromNickname;

    /**
     * The JSON key is matched exactly as written, so renaming the string breaks deserialization of
     * the sender's portrait.
     */
    @SerializedName("fromportaitUrl")
    public String fromPortraitUrl;

    @SerializedName("tonickname")
    public String toNickname;

    @SerializedName("toportaitUrl")
    public String toPortraitUrl;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
