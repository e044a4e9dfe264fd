package chat.meme.inke.home.nearby.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body whose only field is the uid, sent under key "uid".
 */
public class UserIdRequest {

    @SerializedName("uid")
    public long uid;

    public UserIdRequest(long uid) {
        this.uid = uid;
    }
}
