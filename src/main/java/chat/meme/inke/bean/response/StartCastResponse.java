/*
 * Carries the reply to starting a broadcast, on top of FpnnResponse: a stream id, a publish
 * address, a bulletin, a room type, the sdk and ndSelect ints, a token and a statusCode. The
 * room-type and status checks each derive a boolean from roomType or statusCode by fixed
 * comparisons.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartCastResponse extends FpnnResponse implements Serializable {

    @Expose
    @SerializedName("streamId")
    private long streamId;

    @Expose
    @SerializedName("publishAddr")
    private String pushUrl;

    @Expose
    @SerializedName("bulletin")
    public String bulletin;

    @Expose
    @SerializedName("sesame_cert_url")
    public String sesame_cert_url;

    @Expose
    @SerializedName("sdk")
    private int sdk;

    @Expose
    @SerializedName("ndSelect")
    private int ndSelect;

    @Expose
    @SerializedName("roomType")
    public int roomType = 0;

    @Expose
    @SerializedName("agoraToken")
    public String agoraToken;

    @Expose
    @SerializedName("statusCode")
    public long statusCode;

    /**
     * 是否是连麦房间
     */
    public boolean isGroupChat() {
        // roomType defaults to 0, so when the key is missing this check and the other two room
        // checks are all false.
        return roomType == 4 || roomType == 8;
    }

    /**
     * 是不是群视频
     */
    public boolean isGroupVideo() {
        return roomType == 32;
    }

    /**
     * 是否是电台类型
     */
    public boolean isRadioRoom() {
        return roomType == 128;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public long getStreamId() {
        return streamId;
    }

    public int getSdk() {
        return sdk;
    }

    public int getNdSelect() {
        return ndSelect;
    }


    public boolean isNeedRealNameAuth() {
        return statusCode == -101;
    }

    /**
     * Only -100 blocks here. A statusCode of -101 makes both isNeedRealNameAuth and this method
     * return true. The default 0 also makes this method return true.
     */
    public boolean isCanStart() {
        return statusCode != -100;
    }
}
