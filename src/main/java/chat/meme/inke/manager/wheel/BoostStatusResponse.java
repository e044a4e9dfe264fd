/*
 * Decodes a boost status reply into four long values that Gson reads from JSON keys of the same
 * names, on top of the fields FpnnResponse already carries.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BoostStatusResponse extends FpnnResponse {

    @Expose
    @SerializedName("boost")
    public long boost;

    @Expose
    @SerializedName("totalTimes")
    public long totalTimes;

    @Expose
    @SerializedName("currentTimes")
    public long currentTimes;

    @Expose
    @SerializedName("endTime")
    public long endTime;
}
