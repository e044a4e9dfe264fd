package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the REST (Java server) responses: an error code (0 is success) and a message. Each
 * subclass declares its own "data" payload.
 */
public class JavaBaseResponse {
    @Expose
    @SerializedName("errorCode")
    public long errorCode;

    @Expose
    @SerializedName("message")
    public String message;

    public long getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
