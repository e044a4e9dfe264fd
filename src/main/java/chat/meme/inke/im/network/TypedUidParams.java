package chat.meme.inke.im.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * UidParams with the IM message type to be sent, for service/verifyMsgAuth.
 */
public class TypedUidParams extends UidParams {

    @Expose
    @SerializedName("type")
    private int type;

    public TypedUidParams(long uid, int type) {
        super(uid);
        this.type = type;
    }

    public static TypedUidParams of(long uid, int type) {
        return new TypedUidParams(uid, type);
    }
}
