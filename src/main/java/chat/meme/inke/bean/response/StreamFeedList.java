/*
 * Gson-mapped page of stream feed entries: the total from the response and the list of StreamFeed
 * items, exposed through getList.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StreamFeedList extends FpnnResponse {
    @Expose
    @SerializedName("total")
    public int total;

    public List<StreamFeed> getList() {
        return list;
    }

    /**
     * Starts empty, so getList returns an empty list rather than null when the JSON has no list
     * key.
     */
    @Expose
    @SerializedName("list")
    private List<StreamFeed> list = new ArrayList<>();
}
