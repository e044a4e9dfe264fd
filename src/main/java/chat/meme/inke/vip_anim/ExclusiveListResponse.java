/*
 * Gson model for the reply that ExclusiveResourceManager.prefetch reads: a base response whose
 * exposed "data" object holds a "list" of URL strings.
 */
package chat.meme.inke.vip_anim;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExclusiveListResponse extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    public ExclusiveListData data;

    public static class ExclusiveListData {
        @Expose
        @SerializedName("list")
        public List<String> list;
    }
}
