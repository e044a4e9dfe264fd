/*
 * Guest login request. The type is fixed to "guest", and the stored guest id and the app channel
 * are read once, when the object is constructed.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.AppUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestLoginRequest {
    @Expose
    @SerializedName(value = "type")
    private final String type = "guest";
    @Expose
    @SerializedName(value = "deviceId")
    private final String guestId;

    @Expose
    @SerializedName("channel")
    private int channel;

    public GuestLoginRequest() {
        guestId = SettingsHandler.getGuestId();
        channel = AppUtils.getChannel();
    }
}
