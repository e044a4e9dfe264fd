/*
 * Response that Gson fills from a reply into an FpnnResponse subclass: title, bulletin, durations,
 * topic, bkImageUrl and the int banned and mute values. Keys missing from the reply leave these
 * fields null or zero.
 */
package chat.meme.inke.radio.live.bean;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.SerializedName;

public class RadioInfoResponse extends FpnnResponse {

    @SerializedName("title")
    public String title;

    @SerializedName("bulletin")
    public String bulletin;

    @SerializedName("durations")
    public long durations;

    @SerializedName("topic")
    public int topic;

    @SerializedName("bkImageUrl")
    public String bkImageUrl;

    @SerializedName("banned")
    public int banned;

    @SerializedName("mute")
    public int mute;
}
