package chat.meme.inke.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import chat.meme.inke.bean.response.JavaBaseResponse;

/**
 * A REST response whose "data" is a paged list: {"list": [...], "total": n}.
 */
public class ListResponseWrapper<T> extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public DataList<T> data;

    /**
     * Null when the response has no data.
     */
    public List<T> getList() {
        return data == null ? null : data.list;
    }

    /**
     * False for a missing, null or empty list.
     */
    public boolean isValidList() {
        return data != null && data.isValidList();
    }
}
