/*
 * Holds one winner reply: the prize won as type, subtype and number, the same field names
 * WheelGift uses, plus the winner's uid and nick.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WinnerInfo extends FpnnResponse {

    @Expose
    @SerializedName("type")
    public long type;

    @Expose
    @SerializedName("subtype")
    public long subtype;

    @Expose
    @SerializedName("number")
    public long number;

    @Expose
    @SerializedName("uid")
    public long uid;


    @Expose
    @SerializedName("nick")
    public String nick;
}
