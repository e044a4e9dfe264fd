/*
 * Gson reads per-key counts from the JSON keys "1", "2" and "3" into boxed Integers, so a missing
 * key leaves its field null; KEY_FIRST to KEY_THIRD give those same numbers as ints.
 */
package chat.meme.inke.hq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HQPropCounts {
    public static final int KEY_FIRST = 1;
    public static final int KEY_SECOND = 2;
    public static final int KEY_THIRD = 3;

    @Expose
    @SerializedName("1")
    public Integer firstCount;

    @Expose
    @SerializedName("2")
    public Integer secondCount;

    @Expose
    @SerializedName("3")
    public Integer thirdCount;
}
