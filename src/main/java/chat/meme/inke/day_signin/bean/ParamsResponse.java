/*
 * A Gson response wrapper whose data object carries a single params string.
 */
package chat.meme.inke.day_signin.bean;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamsResponse extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    public ParamsInfo data;

    /**
     * This is an inner class, not a static one, so each instance keeps a reference to its
     * enclosing response.
     */
    public class ParamsInfo {
        @Expose
        @SerializedName("params")
        public String params;
    }
}
