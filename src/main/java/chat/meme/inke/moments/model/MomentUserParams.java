/*
 * Request parameters combining a uid and a moment id; the constructor takes uid first and then
 * momentId, and Gson writes them as "uid" and "momentId".
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentUserParams extends SecureParams{

    @Expose
    @SerializedName("uid")
    private  long uid;

    @Expose
    @SerializedName("momentId")
    private long momentId;


    public MomentUserParams(long uid, long momentId){
        this.uid = uid;
        this.momentId = momentId;
    }
}
