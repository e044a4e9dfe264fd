/*
 * Gson-mapped details of a single live stream: audience and ticket counts, start and end times,
 * heart count, share URLs and texts, room type, PK id and country. Deserialization fills every
 * field, and customId alone also has a setter; the rest are read through getters or, for the
 * public fields, directly.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamInfo extends FpnnResponse {
    @Expose
    @SerializedName("audience")
    private long audience;
    @Expose
    @SerializedName("endTime")
    private long endTime;
    @Expose
    @SerializedName("isAlive")
    private boolean isAlive;
    @Expose
    @SerializedName("shareUrl")
    private String shareUrl;
    @Expose
    @SerializedName("startTime")
    private long startTime;
    @Expose
    @SerializedName("streamId")
    private long streamId;
    @Expose
    @SerializedName("streamUrl")
    private String streamUrl;
    @Expose
    @SerializedName("tickets")
    private long tickets;
    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("currHeart")
    private long currHeart;
    @Expose
    @SerializedName("shareUrlWechat")
    private String shareUrlWechat;
    @Expose
    @SerializedName("shareTitle")
    public String shareTitle;
    @Expose
    @SerializedName("shareContent")
    public String shareContent;
    /**
     * No getter exists for it; callers read the field directly or go through isGroupChat and
     * isLandScreenRoom.
     */
    @Expose
    @SerializedName("newLiveRoomType")
    public int newLiveRoomType;
    @Expose
    @SerializedName("h5url")
    public String h5url;
    @Expose
    @SerializedName("pkId")
    public long pkId;

    public long getAudience() {
        return audience;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStreamId() {
        return streamId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public long getTickets() {
        return tickets;
    }

    public long getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public long getCurrHeart() {
        return currHeart;
    }

    public String getShareUrlWechat() {
        return shareUrlWechat;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public long getPkId() {
        return pkId;
    }

    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("customId")
    private String customId;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    /**
     * Uses the same group-chat codes as StreamFeed.isGroupChatRoom, 4 or 8, matched exactly.
     */
    public boolean isGroupChat() {
        return newLiveRoomType == 4 || newLiveRoomType == 8;
    }

    /**
     * Code 16 marks a landscape room here, as it does in StreamFeed.
     */
    public boolean isLandScreenRoom(){
       return newLiveRoomType == 16;
    }
}
