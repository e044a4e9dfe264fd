/*
 * Base response with a public numeric code and a reason string, both mapped by Gson. It is
 * Serializable so subclasses can go through Java serialization, and toString prints it as JSON.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FunbankBaseResponse implements Serializable {
    @Expose
    @SerializedName("code")
    public long code;

    @Expose
    @SerializedName("reason")
    public String reason;

    /**
     * An explicit no-argument constructor, so subclasses and reflective creators have one to call.
     */
    public FunbankBaseResponse() {
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
