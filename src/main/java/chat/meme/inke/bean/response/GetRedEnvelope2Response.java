/*
 * Maps a red-envelope ranking response: a data wrapper holding the current user's own rank entry
 * under "my" and the ranking entries under "list". Both levels print themselves as JSON from
 * toString. Only the outer data can be replaced through a setter.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.RedEventRankData;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRedEnvelope2Response extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    private RedEventRankOutData data;

    public RedEventRankOutData getData() {
        return data;
    }

    public void setData(RedEventRankOutData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static class RedEventRankOutData {
        /**
         * The "my" key holds a single RedEventRankData, separate from the list, and getMyData
         * returns it as-is, possibly null.
         */
        @Expose
        @SerializedName("my")
        private RedEventRankData myData;
        @Expose
        @SerializedName("list")
        private List<RedEventRankData> list;

        public RedEventRankData getMyData() {
            return myData;
        }

        public List<RedEventRankData> getList() {
            return list;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
