/*
 * Room activity response whose data holds the advert background, content lines, an end time, a
 * popup flag and dialog texts. showDialogPopup combines the popup flag with the kind of screen
 * that asks, so only a CastActivity can get the dialog.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.LiveShowActivity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间内活动信息
 */
public class AdVertResp extends JavaBaseResponse {

    public static class DataInfo {

        @Expose
        @SerializedName("advertbackground")
        public String advertbackground;

        @Expose
        @SerializedName("activityContent")
        public List<String> activityContent;

        @Expose
        @SerializedName("endTime")
        public long endTime;

        // 客户端弹窗以及提示
        @Expose
        @SerializedName("dialogPopup")
        public boolean dialogPopup;

        /**
         * Read from the JSON key dialog; holds the title, message and target for that popup.
         */
        @Expose
        @SerializedName("dialog")
        public DialogInfo dialogInfo;

        /**
         * True only when dialogPopup is set and the activity is a CastActivity; a false flag, a
         * null activity or any other LiveShowActivity gives false.
         */
        public boolean showDialogPopup(LiveShowActivity showActivity) {
            boolean showPopup = false;
            if (dialogPopup && null != showActivity && showActivity instanceof CastActivity) {
                showPopup = true;
            }
            return showPopup;
        }
    }

    public static class DialogInfo {
        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("msg")
        public String msg;

        @Expose
        @SerializedName("target")
        public String target;
    }

    @Expose
    @SerializedName("data")
    public DataInfo data;
}
