/*
 * Request body for one page of live records: where the page starts and how many records to return.
 * The fragment sends -1 for the first page and 20 per page.
 */
package chat.meme.inke.live.news;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveNewsRequest extends SecureParams {
    @SerializedName("offset")
    @Expose
    private long offset;
    @SerializedName("count")
    @Expose
    private long count;

    public LiveNewsRequest(long offset, long count) {
        this.offset = offset;
        this.count = count;
    }
}
