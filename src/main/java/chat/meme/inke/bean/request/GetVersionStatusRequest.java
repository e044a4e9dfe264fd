/*
 * Version status request whose only own field is the stream id current when the object is created.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetVersionStatusRequest extends SecureParams {
    @Expose
    @SerializedName(value = "streamId")
    public long streamId = RtmHandler.getCurrentStreamId();
}
