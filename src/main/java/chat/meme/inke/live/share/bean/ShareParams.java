/*
 * Request parameters for a share award: performer uid, stream id, share platform and device id.
 * Gson serializes them under the same JSON names as the fields.
 */
package chat.meme.inke.live.share.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareParams extends SecureParams {

    @Expose
    @SerializedName("performUid")
    private long performUid;

    @Expose
    @SerializedName("streamId")
    private long streamId;

    @Expose
    @SerializedName("sharePlatform")
    private String sharePlatform;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    public long getPerformUid() {
        return performUid;
    }

    public void setPerformUid(long performUid) {
        this.performUid = performUid;
    }

    public long getStreamId() {
        return streamId;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
