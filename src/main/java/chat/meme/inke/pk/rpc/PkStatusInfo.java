package chat.meme.inke.pk.rpc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A running PK seen from one side: the opponent (uid, stream, name, portrait) and the PK's start
 * and end times.
 */
public class PkStatusInfo {
    @Expose
    @SerializedName("oppUid")
    public long oppUid;

    @Expose
    @SerializedName("oppStreamId")
    public long oppStreamId;

    @Expose
    @SerializedName("oppNickName")
    public String oppNickName;

    @Expose
    @SerializedName("oppPortraitUrl")
    public String oppPortraitUrl;

    @Expose
    @SerializedName("startTime")
    public long startTime;

    @Expose
    @SerializedName("endTime")
    public long endTime;
}
