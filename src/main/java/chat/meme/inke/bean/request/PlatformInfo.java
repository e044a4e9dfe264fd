/*
 * Fixed platform description: always "android" with build 718, the same number StartCastParams
 * stores under buildNum.
 */
package chat.meme.inke.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlatformInfo {
    @Expose
    @SerializedName("platform")
    private final String platform = "android";
    @Expose
    @SerializedName("build")
    private final long build = 718L;
}
