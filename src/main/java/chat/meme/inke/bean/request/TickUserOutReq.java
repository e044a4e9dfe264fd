/*
 * Request to remove a user from a stream, sending the target uid and the stream id on top of
 * SecureParams.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 剔除用户
 */
public class TickUserOutReq extends SecureParams {
    @Expose
    @SerializedName("uid")
    public final long uid;

    @Expose
    @SerializedName("streamId")
    public final long streamId;

    /**
     * The parameter order is streamId then uid; both fields are final.
     */
    public TickUserOutReq(long streamId, long uid) {
        this.streamId = streamId;
        this.uid = uid;
    }
}
