/*
 * Snapshot of a PK from the server. It holds the status, both sides' scores, the opponent's uid,
 * nickname, portrait and stream id, the local stream id and two end times.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PkStatusResponse extends FpnnResponse {
    public static final int STATUS_ONGOING = 1;

    @SerializedName("pkStatus")
    @Expose
    public int pkStatus;

    @SerializedName("score")
    @Expose
    public long score;

    @SerializedName("oppScore")
    @Expose
    public long oppScore;


    @SerializedName("oppUid")
    @Expose
    public long oppUid;

    @SerializedName("oppNick")
    @Expose
    public String oppNick;

    @SerializedName("oppPortrait")
    @Expose
    public String oppPortrait;

    @SerializedName("contestEndTime")
    @Expose
    public long contestEndTime;

    @SerializedName("streamId")
    @Expose
    public long streamId;
    @SerializedName("endTime")
    @Expose
    public long endTime;

    @SerializedName("oppStreamId")
    @Expose
    public long oppStreamId;

    /**
     * True only when pkStatus is 1; a missing status deserializes as 0 and so reads as not
     * ongoing.
     */
    public boolean isPkOngoing() {
        return pkStatus == STATUS_ONGOING;
    }
}
