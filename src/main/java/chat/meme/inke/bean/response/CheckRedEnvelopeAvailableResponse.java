package chat.meme.inke.bean.response;

import chat.meme.inke.bean.RedEventData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The red-envelope event open in a room, if any.
 */
public class CheckRedEnvelopeAvailableResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    private RedEventData data;

    public RedEventData getData() {
        return data;
    }
}
