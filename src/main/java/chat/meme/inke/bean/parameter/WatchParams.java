/*
 * Parameters for a watch-stream request. The caller sets the stream id and an action, and the
 * action is stored as its description string. Count starts at 1 and isFirst at false. The viewer
 * language is read from the locale when the object is created.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WatchParams extends SecureParams {
    @Expose
    @SerializedName(value = "streamId")
    private long streamId;

    @Expose
    @SerializedName(value = "action")
    private String action;

    @Expose
    @SerializedName(value = "count")
    private int count = 1;

    @Expose
    @SerializedName(value = "isFirst")
    private boolean isFirst = false;

    @Expose
    @SerializedName(value = "viewer_language")
    public String viewer_language = LocaleUtils.getLanguageTag();

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    /**
     * A null action keeps any earlier action instead of clearing it.
     */
    public void setAction(WatchStreamAction action) {
        if (action != null) {
            this.action = action.getDescription();
        }
    }

    public String getAction() {
        return action;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
}
