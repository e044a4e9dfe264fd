/*
 * Gson model for an appointment list response: the server's current time plus two maps of
 * appointment items, one read from appointmentList and one from appointmentRecommendList, each
 * keyed by a JSON object name.
 */
package chat.meme.inke.operate_activity.cast_preview;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Description: 预告列表信息
 *
 */
public class CastPreviewListResp extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public AppointmentListData data;

    /**
     * 1 预告列表 uid
     * 2 推荐预告列表 uid
     * 3 当前时间
     */
    public static class AppointmentListData {
        /**
         * Server clock at the time of the response; the Java name differs from its JSON key, and
         * Gson matches on the SerializedName value.
         */
        @Expose
        @SerializedName("currTime")
        public long serverTime;

        /**
         * Read from appointmentList and recommendMap from appointmentRecommendList; rename the
         * JSON keys only together with the server.
         */
        @Expose
        @SerializedName("appointmentList")
        public Map<String, AppointmentItem> followMap;

        @Expose
        @SerializedName("appointmentRecommendList")
        public Map<String, AppointmentItem> recommendMap;
    }

    /**
     * One appointment entry: the appointment record plus the creator's display fields (nick,
     * portrait, online).
     */
    public static class AppointmentItem {
        @Expose
        @SerializedName("appointmentTime")
        public long time;

        @Expose
        @SerializedName("ctime")
        public long ctime;

        @Expose
        @SerializedName("enable")
        public int enable;  //0取消 1预约

        @Expose
        @SerializedName("id")
        public long id; //预约id

        @Expose
        @SerializedName("nick")
        public String nick;

        @Expose
        @SerializedName("online")
        public boolean online;

        @Expose
        @SerializedName("portrait")
        public String portrait;

        @Expose
        @SerializedName("uid")
        public long uid; //预约的创建人id

        @Expose
        @SerializedName("utime")
        public long utime; //修改预约信息的时间

    }
}
