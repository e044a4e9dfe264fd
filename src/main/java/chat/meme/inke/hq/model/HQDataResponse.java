/*
 * Response type that adds a single Gson-parsed "data" field of type HQData to JavaBaseResponse.
 */
package chat.meme.inke.hq.model;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HQDataResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public HQData data;
}
