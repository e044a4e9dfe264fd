/*
 * Request parameters with a single moment id, set in the constructor and serialized by Gson under
 * the "momentId" key.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentIdParams extends SecureParams {
    @Expose
    @SerializedName("momentId")
    private  long momentId;

    public MomentIdParams(long momentId){
        this.momentId = momentId;
    }
}
