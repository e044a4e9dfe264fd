/*
 * Request parameters for reporting a performer in a stream with a reason code. The reporter is the
 * logged-in user, read from LoginSession when the instance is created.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.utils.LoginSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportParams extends SecureParams {
    /**
     * Values meant for the "reason" key. The constructor accepts any int and does not check it
     * against them.
     */
    public final static int REASON_CODE_COMMON = 1;
    public final static int REASON_CODE_IM = 2;

    /**
     * Read at construction, so an instance holds whatever getUid returned at that moment.
     */
    @Expose
    @SerializedName("reporterUid")
    private long reporterId = LoginSession.getUid();
    @Expose
    @SerializedName("performerUid")
    private long accusedUid;
    @Expose
    @SerializedName("streamId")
    private long streamId;
    @Expose
    @SerializedName("reason")
    private int reason;

    public ReportParams(long performerUid, long streamId, int reason) {
        this.accusedUid = performerUid;
        this.streamId = streamId;
        this.reason = reason;
    }
}
