package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Plain REST result: an error code (0 is success) and a message. Subclasses add their "data".
 */
public class ConfigResponse {
    @Expose
    @SerializedName("errorCode")
    public long errorCode;

    @Expose
    @SerializedName("message")
    public String message;

    public long getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
