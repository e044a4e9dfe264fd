/*
 * Request parameters for a stream's title and bulletin; a default Gson leaves out whichever string
 * is null.
 */
package chat.meme.inke.radio.live.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

public class RadioUpdateParams extends SecureParams {
    @SerializedName("streamId")
    public long streamId;

    @SerializedName("title")
    public String title;

    @SerializedName("bulletin")
    public String bulletin;
}
