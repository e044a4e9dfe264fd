package chat.meme.inke.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import chat.meme.inke.bean.response.JavaBaseResponse;

/**
 * A REST response whose "data" is one object.
 */
public class ResponseWrapper<T> extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public T data;
}
