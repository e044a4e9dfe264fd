/*
 * Receives synced diamond and ticket balances for a live room, exposing them with the liveId
 * inherited from BaseRtmMessage through read-only getters.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * synchronize diamonds
 */
public class DiamondsMessage extends BaseRtmMessage {

    @Expose
    @SerializedName("vdiamonds")
    private long vdiamonds;

    @Expose
    @SerializedName("tickets")
    private long tickets;

    public long getLiveId() {
        return liveId;
    }

    public long getTickets() {
        return tickets;
    }

    public long getVdiamonds() {
        return vdiamonds;
    }
}
