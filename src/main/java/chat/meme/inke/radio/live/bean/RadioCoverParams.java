/*
 * Request parameters naming a stream and a bkImageUrl, both set by the caller and sent under their
 * serialized keys.
 */
package chat.meme.inke.radio.live.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

public class RadioCoverParams extends SecureParams {

    @SerializedName("streamId")
    public long streamId;

    @SerializedName("bkImageUrl")
    public String bkImageUrl;
}
