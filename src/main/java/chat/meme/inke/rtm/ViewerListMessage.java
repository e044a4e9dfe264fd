/*
 * Carries a batch of viewers entering a room as a list of ViewerInfo, together with a flag and the
 * inherited liveId.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 进房用户信息集合
 */
public class ViewerListMessage extends BaseRtmMessage{

    /**
     * Starts as an empty list, so getViewerList returns a non-null list until Gson or
     * setViewerList replaces it.
     */
    @Expose
    @SerializedName("viewerList")
    public List<ViewerInfo> viewerList = new ArrayList<>();

    @Expose
    @SerializedName("flag")
    public long flag;

    public static final int DEFAULT_VALUE = 1;

    public long getLiveId() {
        return liveId;
    }

    public List<ViewerInfo> getViewerList() {
        return viewerList;
    }

    public void setViewerList(List<ViewerInfo> viewerList) {
        this.viewerList = viewerList;
    }
}
