/*
 * Gson-mapped record that pairs a uid and msg with a numeric sendSucc flag and a replyMsg string.
 */
package chat.meme.inke.home.nearby.model;

import com.google.gson.annotations.SerializedName;

public class SendMessageResult {

    @SerializedName("uid")
    public long uid;
    @SerializedName("msg")
    public String msg;
    @SerializedName("sendSucc")
    public int sendSucc;
    @SerializedName("replyMsg")
    public String replyMsg;

    public SendMessageResult(long uid, String msg, boolean sucess) {
        this.uid = uid;
        this.msg = msg;
        // The boolean is stored as an int, true becoming 1 and false 0; this constructor leaves
        // replyMsg null.
        this.sendSucc = sucess ? 1 : 0;
    }
}
