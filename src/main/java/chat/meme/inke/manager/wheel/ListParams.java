/*
 * Builds secure request parameters for fetching one page of a list, starting at a given offset.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListParams extends SecureParams {

    @Expose
    @SerializedName("offset")
    public long offset;

    @Expose
    @SerializedName("count")
    public long count;

    public ListParams(long offset) {
        this.offset = offset;
        // Page size is fixed at 20, so the constructor takes only the starting offset.
        this.count = 20;
    }
}
