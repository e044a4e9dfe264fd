/*
 * Wraps the RedEventData returned under the JSON key data, on top of the fields inherited from
 * JavaBaseResponse. toString renders the object through JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendRedEnvelope2Response extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    private RedEventData data;

    public RedEventData getData() {
        return data;
    }

    public void setData(RedEventData data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }


}
