/*
 * Gson model with one exposed field, the host name read from the JSON key host.
 */
package chat.meme.inke.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostInfo2 {
    @SerializedName("host")
    @Expose
    public String host;
}
