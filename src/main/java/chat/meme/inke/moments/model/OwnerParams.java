/*
 * Request parameters with a single owner uid, set in the constructor and serialized by Gson under
 * the key "ownerUid".
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OwnerParams extends SecureParams {
    @Expose
    @SerializedName("ownerUid")
    private long ownerUid;
    public OwnerParams(long ownerUid){
        this.ownerUid = ownerUid;
    }
}
