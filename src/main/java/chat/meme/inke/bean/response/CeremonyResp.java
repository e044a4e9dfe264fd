/*
 * REST response whose data block describes a room ceremony; errorCode and message come from
 * JavaBaseResponse, and data stays null when the payload lacks it.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * State of a ceremony event in a room: its banner, title, ranking lines and end time (seconds).
 */
public class CeremonyResp extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public DataBean data;

    public static class DataBean {
        @Expose
        @SerializedName("activityBackground")
        public String activityBackground;

        @Expose
        @SerializedName("activityTitle")
        public String activityTitle;

        @Expose
        @SerializedName("activityContent")
        public List<String> activityContent;

        /**
         * Defaults to 0 when the JSON has no endTime.
         */
        @Expose
        @SerializedName("endTime")
        public long endTime;

        /**
         * Renders the bean as JSON through JsonUtils, which helps when logging it.
         */
        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
