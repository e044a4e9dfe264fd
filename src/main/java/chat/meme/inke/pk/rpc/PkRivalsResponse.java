/*
 * Response listing PK rivals, each with a nickname and portrait, plus a result code and a timeout.
 * The list is null when its key is absent, since Gson leaves missing fields unset.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PkRivalsResponse extends FpnnResponse {
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;

    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("timeout")
    @Expose
    public long timeout;

    @SerializedName("pkRivals")
    @Expose
    public List<PkRival> pkRivals;

    public static class PkRival {
        @SerializedName("nick")
        @Expose
        public String nick;

        @SerializedName("portrait")
        @Expose
        public String portrait;

        @Override
        public String toString() {
            // Labels the output "PKUser" and prints both fields, showing a null field as the word
            // null.
            return "PKUser{" +
                          "nick='" + nick + '\'' +
                          ", portrait='" + portrait + '\'' +
                          '}';
        }
    }
}
