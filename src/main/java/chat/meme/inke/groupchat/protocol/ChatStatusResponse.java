/*
 * Gson model of whether the user may chat, with a reason code and the level limits that apply.
 */
package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatStatusResponse extends FpnnResponse{

    @Expose
    @SerializedName("canChat")
    public int canChat;

    public static final int CAN_CHAT_YES = 1;
    public static final int CAN_CHAT_NO = 0;

    /**
     * Stays -1 when the server omits the reason.
     */
    @Expose
    @SerializedName("reason")
    public int reason = -1;

    @Expose
    @SerializedName("limitPerfLv")
    public int limitPerfLv;

    @Expose
    @SerializedName("limitLevel")
    public int limitLevel;

    public boolean isCanChat (){
        // Any value other than CAN_CHAT_YES, including CAN_CHAT_NO, means chatting is not allowed.
        return this.canChat == CAN_CHAT_YES;
    }
}
