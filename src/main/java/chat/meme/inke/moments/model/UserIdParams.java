/*
 * Request parameters with one uid, set in the constructor and serialized by Gson under the "uid"
 * key.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserIdParams extends SecureParams {
    @Expose
    @SerializedName("uid")
    private long uid;
    public UserIdParams(long uid){
        this.uid = uid;
    }
}
