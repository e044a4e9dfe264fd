/*
 * Gson-mapped response whose data holds a list of HotActsData; both levels print themselves as
 * JSON through JsonUtils.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.HotActsData;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotActsResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public HotActList data;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
    /**
     * Non-static inner class, so each instance is tied to an enclosing HotActsResponse.
     */
    public class HotActList {
        @Expose
        @SerializedName("list")
        public List<HotActsData> list;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
