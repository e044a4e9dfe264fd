/*
 * Gson model for a calendar response: a day count plus a map from string keys to per-day entries
 * recording whether the host streamed and whether an appointment existed that day.
 */
package chat.meme.inke.operate_activity.cast_preview;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Description: 预告日历
 *
 */
public class CastPreviewCalendarResp extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public CalendarData calendarData;

    public static class CalendarData {
        @Expose
        @SerializedName("dayCount")
        public long dayCount;

        /**
         * Keys arrive as JSON object names, so they are strings; each entry also carries its own
         * date and uid.
         */
        @Expose
        @SerializedName("day")
        public Map<String, DayInfo> days;
    }

    /**
     * 当天的开播情况
     */
    public static class DayInfo {
        @Expose
        @SerializedName("isLive")
        public boolean isLive;  //日期主播是否开过播

        @Expose
        @SerializedName("fan")
        public boolean fan;  //日期主播是否有预约过

        @Expose
        @SerializedName("date")
        public long date;    //日期的时间戳

        @Expose
        @SerializedName("uid")
        public long uid;     //主播id
    }
}
