/*
 * Request for sending a gift from the bag. The stream id is read from the current stream when the
 * object is created, and callers fill in the gift id and the number.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseSendGiftInBagReq extends SecureParams {
    @Expose
    @SerializedName(value = "streamId")
    public long streamId = RtmHandler.getCurrentStreamId();

    @Expose
    @SerializedName(value = "giftId")
    public long giftId;

    @Expose
    @SerializedName(value = "number")
    public long number;
}
