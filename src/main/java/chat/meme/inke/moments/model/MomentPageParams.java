/*
 * Request parameters with a moment id, a long offset and an int "count", fixed at construction;
 * its JSON shape matches MomentListPageParams field for field.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentPageParams extends SecureParams{

    @Expose
    @SerializedName("momentId")
    private  long momentId;

    @Expose
    @SerializedName("offset")
    private long offset;

    @Expose
    @SerializedName("count")
    private int count;

    public MomentPageParams(long momentId, long offset, int count){
        this.momentId = momentId;
        this.offset = offset;
        this.count = count;
    }
}
