/*
 * Gson model for a bag response holding a batch id, the used card id, the card amount and a
 * countdown in seconds.
 */
package chat.meme.inke.operate_activity.cere2018;

import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CereBagResp extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public CereBagData cardState;

    public static class CereBagData {

        @Expose
        @SerializedName("batchId")
        public String batchId;

        @Expose
        @SerializedName("isUsedCardId")
        public long usedCardId;

        @Expose
        @SerializedName("cardAmount")
        public long cardAmount;

        @Expose
        @SerializedName("countdown")
        public long countdown;  //秒

        /**
         * Converts the countdown from server to local seconds through RtmHandler, scaling to
         * milliseconds and back; zero is left as is. Each call converts again, so call it once per
         * parsed response.
         */
        public void adjustTime() {
            if (countdown != 0) {
                countdown = RtmHandler.toLocalTimestamp(countdown * 1000L) / 1000L;
            }
        }
    }
}
