/*
 * Request parameters for paging tied to one uid, with a long offset and a long count, fixed at
 * construction and written by Gson under those key names.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPagingParams extends SecureParams{

    @Expose
    @SerializedName("uid")
    private  long uid;

    @Expose
    @SerializedName("offset")
    private long offset;

    @Expose
    @SerializedName("count")
    private long count;

    public UserPagingParams(long uid, long offset, long count){
        this.uid = uid;
        this.offset = offset;
        this.count = count;
    }
}
