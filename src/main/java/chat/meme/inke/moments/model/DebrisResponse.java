/*
 * Response model with two integer counts, read by Gson from the "number" and "debrisNumber" keys;
 * either stays 0 when its key is absent.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DebrisResponse extends FpnnResponse {
    @Expose
    @SerializedName("number")
    public int number;

    @Expose
    @SerializedName("debrisNumber")
    public int debrisNumber;
}
