/*
 * Gson response for a page of live records: the entries plus the offset to send for the next page.
 */
package chat.meme.inke.live.news;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveNewsResponse extends FpnnResponse {
    @SerializedName("offset")
    public long offset;
    @SerializedName("list")
    public List<LiveNewsItem> list;
}
