package chat.meme.inke.hq.model;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 使用道具之后的返回
 */
public class HQPropResponse extends JavaBaseResponse {
    /**
     * 道具返回的结果
     */
    @Expose @SerializedName("data")
    public PropValueInfo propData;
}
