/*
 * Body of a prop-use request: a signature and timestamp alongside the quiz id, user id and prop
 * id, written by Gson under the shown keys.
 */
package chat.meme.inke.hq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HQPropUseRequest {
    @Expose @SerializedName("sign")
    public String sign;
    @Expose @SerializedName("timestamp")
    public long timestamp;
    @Expose @SerializedName("hqId")
    public String hqId;
    @Expose @SerializedName("uid")
    public String uid;
    @Expose @SerializedName("propId")
    public int propId;
}
