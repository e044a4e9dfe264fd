package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Up-votes a photo: the voting user and the photo's owner.
 */
public class PhotoUpVoteParams {
    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("ownerUid")
    public long ownerUid;

    public PhotoUpVoteParams(long uid, long ownerUid) {
        this.uid = uid;
        this.ownerUid = ownerUid;
    }
}
