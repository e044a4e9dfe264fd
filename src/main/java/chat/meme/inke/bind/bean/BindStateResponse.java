/*
 * Reply to the bind-state query: a list of entries, each with a platform type, a param string and
 * an isPrimary flag.
 */
package chat.meme.inke.bind.bean;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BindStateResponse extends FpnnResponse {
    @Expose
    @SerializedName("list")
    private List<BindStateInfo> list;

    /**
     * Null when the reply carries no list, and onBindStatesLoaded passes it on as is.
     */
    public List<BindStateInfo> getList() {
        return list;
    }

    public static class BindStateInfo {
        @Expose
        @SerializedName("type")
        public int type;
        @Expose
        @SerializedName("param")
        public String param;
        /**
         * isPrimary arrives as an int rather than a boolean.
         */
        @Expose
        @SerializedName("isPrimary")
        public int primary;
    }
}
