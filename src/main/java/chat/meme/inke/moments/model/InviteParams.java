/*
 * Request parameters holding a uid, an inviter uid and a device id, all fixed at construction and
 * written by Gson under the same-named keys; a default Gson omits a null deviceId from the JSON.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InviteParams extends SecureParams{

    @Expose
    @SerializedName("uid")
    private  long uid;

    @Expose
    @SerializedName("inviterUid")
    private  long inviterUid;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    public InviteParams(long uid, long inviterUid, String deviceId){
        this.uid = uid;
        this.inviterUid = inviterUid;
        this.deviceId = deviceId;
    }
}
