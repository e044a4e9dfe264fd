package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How many followed users are live now, with the portrait of one of them.
 */
public class FollowedLiveResponse extends FpnnResponse {
    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("portraitUrl")
    public String portraitUrl;
}
