/*
 * Request parameters for paging within one moment: a moment id, a long offset and an int count,
 * set by the constructor and serialized by Gson under those key names.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentListPageParams extends SecureParams{

    @Expose
    @SerializedName("momentId")
    private  long momentId;

    @Expose
    @SerializedName("offset")
    private long offset;

    @Expose
    @SerializedName("count")
    private int count;

    public MomentListPageParams(long momentId, long offset, int count){
        this.momentId = momentId;
        this.offset = offset;
        this.count = count;
    }
}
