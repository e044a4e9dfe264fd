/*
 * Gson-mapped payload of a room chat line. It carries the sender id under the key from, the
 * sender's level, uuid, nickname, text content, portrait URL, invisible flag, prop id and active
 * badge id, on top of the inherited room and user fields.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMessage extends BaseRtmMessage {
    @Expose
    @SerializedName("from")
    public long fromUid;

    @Expose
    @SerializedName("level")
    public long level;

    @Expose
    @SerializedName("uuid")
    public String uuid;

    @Expose
    @SerializedName("nickname")
    public String nickname;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("portaitUrl")
    public String portraitUrl;

    @Expose
    @SerializedName("invisible")
    public int invisible;

    @Expose
    @SerializedName("propId")
    public long propId;

    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;
}
