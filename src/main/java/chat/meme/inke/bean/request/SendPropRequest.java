/*
 * Builds the send-prop request from a prop id and content, and fills the stream id and badge id
 * from global state when constructed, on top of what SecureParams contributes.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 发送道具请求
 */
public class SendPropRequest extends SecureParams {
    @Expose
    @SerializedName("propId")
    public int propId;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;

    public SendPropRequest(int propId, String content) {
        this.propId = propId;
        this.content = content;
        // The stream id is read once here, so the request keeps the stream that was current at
        // construction even if it changes later.
        this.streamId = RtmHandler.getCurrentStreamId();
        UserInfo info = PersonalInfoHandler.getUserInfo();
        // When no user info is available, activeBadgeId stays 0 and construction goes on normally.
        if (info != null) {
            activeBadgeId = info.activeBadgeId;
        }
    }
}
