/*
 * Gson model for an appointment response. The data object carries the server's current time and
 * one appointment record. isExpired decides whether the appointment time has passed by carrying
 * the server clock forward from the moment the object was created.
 */
package chat.meme.inke.operate_activity.cast_preview;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description: 预告功能响应
 *
 */
public class CastPreviewAppointmentResp extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public AppointmentData appointmentData;

    /**
     * 当前时间与预约信息
     */
    public static class AppointmentData {
        @Expose
        @SerializedName("currTime")
        public long currTime;

        @Expose
        @SerializedName("liveStreamingAppointment")
        public AppointmentInfo liveAppointment;

        /**
         * Local creation time, used by isExpired to measure how much local time has passed. It is
         * transient, so Gson neither reads nor writes it.
         */
        public transient long createTime = System.currentTimeMillis();

        public boolean isExpired() {
            // A missing appointment, or a cancelled one (enable 0), counts as expired.
            if (liveAppointment == null || liveAppointment.enable == 0) {
                return true;
            }

            // Estimated current server time: the server time at parse plus the local milliseconds
            // elapsed since. For example, currTime 1,000,000 with 5,000 ms elapsed gives
            // 1,005,000, and the appointment is expired if appointmentTime is below that.
            long llt = System.currentTimeMillis() - createTime + currTime;
            return llt > liveAppointment.appointmentTime;
        }
    }

    /**
     * 每个主播当前的预约信息
     */
    public static class AppointmentInfo {
        @Expose
        @SerializedName("appointmentTime")
        public long appointmentTime;

        @Expose
        @SerializedName("enable")
        public int enable;    //0取消 1预约

        @Expose
        @SerializedName("id")
        public long id;

        @Expose
        @SerializedName("uid")
        public long uid;

        public boolean enabled() {
            return enable != 0;
        }
    }
}
