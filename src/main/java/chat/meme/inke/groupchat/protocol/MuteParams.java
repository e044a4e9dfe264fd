/*
 * Base mute request: a mute flag sent under the "mute" key plus the stream id that is current at
 * construction; GuestMuteParams extends it.
 */
package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MuteParams extends SecureParams {

    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("mute")
    public long muteFlag;

    public MuteParams(long mute) {
        this.muteFlag = mute;
        streamId = RtmHandler.getCurrentStreamId();
    }
}
