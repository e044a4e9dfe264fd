/*
 * Gson model with a string propValue and an int propTime, the same fields that
 * HQPropValues.PropEntry holds.
 */
package chat.meme.inke.hq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PropValueInfo {
    @Expose
    @SerializedName("propValue")
    public String propValue;

    @Expose
    @SerializedName("propTime")
    public int propTime;
}
