/*
 * Gson-mapped request body that carries an rCall integer and a callMsg string.
 */
package chat.meme.inke.home.nearby.model;

import com.google.gson.annotations.SerializedName;

public class CallRequest {

    @SerializedName("rCall")
    public int rCall;
    @SerializedName("callMsg")
    public String callMsg;
}
