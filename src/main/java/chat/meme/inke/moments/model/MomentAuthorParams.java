/*
 * Request parameters that pair a moment id with an author uid; both are set once in the
 * constructor and serialized by Gson as "momentId" and "authorUid".
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentAuthorParams extends SecureParams {
    @Expose
    @SerializedName("momentId")
    private  long momentId;

    @Expose
    @SerializedName("authorUid")
    private long authorUid;

    public MomentAuthorParams(long momentId, long  authorUid){
        this.momentId = momentId;
        this.authorUid = authorUid;
    }
    
}
