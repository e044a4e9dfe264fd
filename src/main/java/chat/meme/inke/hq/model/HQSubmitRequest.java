/*
 * Answer-submit body holding the quiz id, user id and signature, written by Gson under hqId, uid
 * and sign.
 */
package chat.meme.inke.hq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HQSubmitRequest {
    @Expose @SerializedName("hqId")
    private String hqId;
    @Expose @SerializedName("uid")
    private String uid;
    @Expose @SerializedName("sign")
    private String sign;
}
