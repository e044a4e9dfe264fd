/*
 * Request body for submitting an answer: Gson writes the exposed user id, timestamp, sign,
 * question id and answer under the JSON names listed.
 */
package chat.meme.inke.hq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HQAnswerRequest {
    @Expose
    @SerializedName("uid")
    public String uid;

    @Expose
    @SerializedName("timestamp")
    public long timestamp;

    @Expose
    @SerializedName("sign")
    public String sign;

    @Expose
    @SerializedName("hqId")
    public String hqId;

    @Expose
    @SerializedName("answer")
    public String answer;
}
