/*
 * Gson model of one live record: the streamer's identity, profile text, level, end time and air
 * state. The fragment treats an onAir of 1 as live and formats endTime as relative time.
 */
package chat.meme.inke.live.news;

import com.google.gson.annotations.SerializedName;

public class LiveNewsItem {
    @SerializedName("uid")
    public long uid;

    @SerializedName("steamId")
    public long steamId;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("portraitUrl")
    public String portraitUrl;

    @SerializedName("gender")
    public int gender;

    @SerializedName("desc")
    public String desc;

    @SerializedName("perform_level")
    public int performLevel;

    @SerializedName("endTime")
    public int endTime;

    @SerializedName("onAir")
    public int onAir;
}
