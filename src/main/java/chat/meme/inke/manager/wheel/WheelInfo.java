/*
 * Holds the wheel state reply: whether the wheel is on, its gift list, timing values and boost
 * data. The two helpers turn the wire values into booleans.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WheelInfo extends FpnnResponse {

    @Expose
    @SerializedName("enabled")
    public int enabled = 0;

    @Expose
    @SerializedName("list")
    public List<WheelGift> list;

    @Expose
    @SerializedName("timeRemain")
    public long timeRemain;

    @Expose
    @SerializedName("duration")
    public long duration;

    @Expose
    @SerializedName("boostThreshold")
    public long boostThreshold;

    @Expose
    @SerializedName("drawTimes")
    public long drawTimes;

    @Expose
    @SerializedName("boost")
    public boolean boost=false;

    public boolean isEnabled() {
        // Only the exact value 1 counts as enabled; 0, the default when the key is missing, does
        // not, and neither does any other value.
        return enabled == 1;
    }

    public boolean isBoost(){
        return boost;
    }

}
