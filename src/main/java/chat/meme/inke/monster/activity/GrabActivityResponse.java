/*
 * Gson model of the pink box answer: the "data" object becomes GrabActivityInfo, which nests the
 * box's gift as a MonsterInfoResponse.GiftInfo and its display texts and icon values as a
 * ConfigInfo.
 */
package chat.meme.inke.monster.activity;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * State of a room's pink box: its times (server seconds), status (0 counting down, 1 open),
 * whether this user may still grab, the gift inside, and the texts and icons to show.
 */
public class GrabActivityResponse extends JavaBaseResponse {
    /**
     * Null when the answer carries no "data" object, so check before reading it.
     */
    @Expose
    @SerializedName("data")
    public GrabActivityInfo grabInfo;

    public static class GrabActivityInfo {
        @Expose
        @SerializedName("beginTime")
        public long beginTime;

        @Expose
        @SerializedName("closeTime")
        public long closeTime;

        /**
         * Primitive fields missing from the JSON keep Java defaults: status 0 reads as counting
         * down, and a missing grabEnabled is false.
         */
        @Expose
        @SerializedName("status")
        public int status;

        @Expose
        @SerializedName("grabEnabled")
        public boolean grabEnabled;

        @Expose
        @SerializedName("giftInfo")
        public MonsterInfoResponse.GiftInfo giftInfo;

        @Expose
        @SerializedName("configInfo")
        public ConfigInfo configInfo;

        public boolean isGrabEnabled() {
            return grabEnabled;
        }

        public MonsterInfoResponse.GiftInfo getGiftInfo() {
            return giftInfo;
        }
    }

    /**
     * Every field is a String left null when the server omits it.
     */
    public static class ConfigInfo {
        @Expose
        @SerializedName("countdownTip")
        public String countdownTip;

        @Expose
        @SerializedName("grabErrorTip")
        public String grabErrorTip;

        @Expose
        @SerializedName("noBoxTip")
        public String noBoxTip;

        @Expose
        @SerializedName("grabSuccessTip")
        public String grabSuccessTip;

        @Expose
        @SerializedName("countdownIcon")
        public String countdownIcon;

        @Expose
        @SerializedName("waitingIcon")
        public String waitingIcon;

        @Expose
        @SerializedName("claimedIcon")
        public String claimedIcon;
    }
}
