package chat.meme.inke.im.network;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request of service/getToken, verifyMsgAuth and relationshipQuery: the other user's uid.
 */
public class UidParams extends SecureParams {

    @Expose
    @SerializedName("uid")
    private long uid;

    public UidParams(long uid) {
        this.uid = uid;
    }
}
