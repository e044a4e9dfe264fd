/*
 * Request parameters holding one moment id, set in the constructor and written by Gson under the
 * "momentId" key.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentRefParams extends SecureParams {

    @Expose
    @SerializedName("momentId")
    private long momentId;
    
    public MomentRefParams(long momentId){
        this.momentId = momentId;
    }
}
