/*
 * Gson model that maps the JSON keys "1", "2" and "3" to three PropEntry objects, each holding a
 * string propValue and an int propTime; an absent key leaves its field null.
 */
package chat.meme.inke.hq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HQPropValues {
    @Expose
    @SerializedName("1")
    public PropEntry first;

    @Expose
    @SerializedName("2")
    public PropEntry second;

    @Expose
    @SerializedName("3")
    public PropEntry third;

    public static class PropEntry {
        @Expose
        @SerializedName("propValue")
        public String propValue;

        @Expose
        @SerializedName("propTime")
        public int propTime;
    }
}
