/*
 * Models one chat line in a live room: sender identity, text, mention target, image attachment,
 * badge, noble level and status, stored under Gson names. The constructors cover plain text, text
 * with an explicit type, a sender-attributed message and a message built from a GiftMessage, whose
 * custom id and role it copies. Transient fields hold client-only display state such as
 * visibility, local id, queue index, timestamp and text, which Gson leaves out of JSON. The noble
 * helpers turn the noble level into membership and high-rank checks.
 */
package chat.meme.inke.rtm;

import android.text.TextUtils;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMessage2 implements RTMNewComerInterface {

    /**
     * Defaults to 61; only the two-argument constructor and setType change it. Unlike the chat
     * fields below, it has no Gson annotations.
     */
    public int type = 61;

    /**
     * Text-only message with an explicit type; sender fields stay at zero or null and source is
     * null.
     */
    public ChatMessage2(int type , String text) {
        this.chatContent = text;
        this.type = type;
        this.source = null;
    }

    /**
     * Text-only message that keeps the default type 61.
     */
    public ChatMessage2(String text) {
        this.chatContent = text;
        this.source = null;
    }

    /**
     * Message attributed to a sender with a custom id and role; no gift is attached, so source is
     * null.
     */
    public ChatMessage2(long fromUid, String fromUName, long fromURank, String customId, int userRole, String text) {
        this.fromUid = fromUid;
        this.fromUName = fromUName;
        this.fromURank = fromURank;
        this.chatContent = text;
        this.customId = customId;
        this.userRole = userRole;
        this.source = null;
    }

    /**
     * giftMsg must not be null, because its customId and userRole are read here; the gift itself
     * is kept as source.
     */
    public ChatMessage2(long fromUid, String fromUName, long fromURank, final String text, GiftMessage giftMsg) {
        this.fromUid = fromUid;
        this.fromUName = fromUName;
        this.fromURank = fromURank;
        this.chatContent = text;
        this.source = giftMsg;
        this.customId = giftMsg.customId;
        this.userRole = giftMsg.userRole;
    }

    /**
     * False for both a null and an empty customId.
     */
    public boolean hasCustomId() {
        return !TextUtils.isEmpty(customId);
    }

    public void setChatContent(String content) {
        this.chatContent = content;
    }

    @Expose
    @SerializedName("chatContent")
    public String chatContent;

    @Expose
    @SerializedName("fromUId")
    public long fromUid;

    @Expose
    @SerializedName("fromUName")
    public String fromUName;

    @Expose
    @SerializedName("fromURank")
    public long fromURank;

    @Expose
    @SerializedName("atUserId")
    public long atUserId;

    @Expose
    @SerializedName("atUserName")
    public String atUserName;

    @Expose
    @SerializedName("customId")
    public String customId;

    @Expose
    @SerializedName("userRole")
    public int userRole;

    @Expose
    @SerializedName("isMagicGuard")
    public boolean isMagicGuard;

    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;

    @Expose
    @SerializedName("isFirst")
    public boolean isFirst = false;

    @Expose
    @SerializedName("clientSubType")
    public int clientSubType = 0;

    @Expose
    @SerializedName("portraitUrl")
    public String portraitUrl;

    /**
     * ImageMessage 聊天图片
     */

    @Expose
    @SerializedName("chatImageUrl")
    public String chatImageUrl;

    @Expose
    @SerializedName("chatThumbnailImageUrl")
    public String chatThumbnailImageUrl;

    @Expose
    @SerializedName("chatImageWidth")
    public int chatImageWidth;

    @Expose
    @SerializedName("chatImageHeight")
    public int chatImageHeight;

    @Expose
    @SerializedName("status")
    public long status;

    /**
     * Final and transient, so it is fixed at construction and Gson leaves it out of JSON. It is
     * null for every constructor except the gift one.
     */
    public final transient GiftMessage source;

    public boolean pending = false;


    @SerializedName("invisible")
    public int invisible;

    @Expose
    @SerializedName("action")
    public String action;

    @Expose
    @SerializedName("socialNetwork")
    public String socialNetwork;

    @Expose
    @SerializedName("noble")
    public int noble;//是否是贵族，0代表不是贵族1代表子爵，2表示男爵，3表示伯爵

    /**
     * 是否显示此条消息
     */
    public transient boolean displayable = true;

    /**
     * 存放删除本地时的业务ID，用于删除本地消息的时候遍历使用
     */
    public transient String localId;

    /**
     * 用于显示本地消息时消息在队列中的索引
     */
    public transient int localIndex;

    /**
     * 存放删除本地时的业务ID，默认为本地消息为0
     */
    public transient int localState = 0;

    public transient long localTimestamp;

    public long getLocalTimestamp() {
        return localTimestamp;
    }

    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public transient String localText;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSocialNetwork() {
        return socialNetwork;
    }

    public void setSocialNetwork(String socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getChatContent() {
        return chatContent;
    }

    public long getFromURank() {
        return fromURank;
    }

    public String getFromUName() {
        return fromUName;
    }

    public long getFromUid() {
        return fromUid;
    }

    /**
     * True only for noble levels 1 to 3; 0 and any value outside that range, for example 4, count
     * as not noble.
     */
    public boolean hasNoble() {
        return noble >= 1 && noble <= 3;
    }

    /**
     * Only levels 2 and 3 count as high, so level 1 passes hasNoble but not this check.
     */
    public boolean isHighNoble() {
        return noble == 2 || noble == 3;
    }

    /**
     * Satisfies RTMNewComerInterface by returning the isFirst field, which stays false unless the
     * payload sets it.
     */
    @Override
    public boolean isFirst() {
        return isFirst;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
