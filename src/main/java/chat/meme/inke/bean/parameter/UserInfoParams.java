/*
 * Identifies a user to look up, together with the stream id that is current when the object is
 * built. Public construction requires a uid.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoParams extends SecureParams {
    @Expose
    @SerializedName(value = "uid")
    private long uid = 0;
    @Expose
    @SerializedName(value = "streamId")
    public long streamId;

    private UserInfoParams() {
    }

    public UserInfoParams(long uid) {
        this.uid = uid;
        this.streamId = RtmHandler.getCurrentStreamId();
    }

    public long getUid() {
        return uid;
    }
}
