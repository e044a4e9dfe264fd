/*
 * Request parameters with no id field, only a long offset and a long count, set once and
 * serialized by Gson as "offset" and "count".
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PagingParams extends SecureParams {
    @Expose
    @SerializedName("offset")
    private  long offset;
    @Expose
    @SerializedName("count")
    private long count;
 
    public PagingParams(long offset, long count){
        this.offset = offset;
        this.count = count;
    }
    
}
