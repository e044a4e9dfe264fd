/*
 * Plain notification whose JSON "type" field, such as liveStart or liveFinish, fills type; its
 * storage hooks stay the inherited no-ops.
 */
package chat.meme.inke.im.notification.message;

import com.google.gson.annotations.SerializedName;

public class SimpleNotifyMessage extends IMNotifyMessage {
    public static final String TYPE_LIVE_FINISH = "liveFinish";
    public static final String TYPE_LIVE_START = "liveStart";
    @SerializedName("type")
    public String type;
}
