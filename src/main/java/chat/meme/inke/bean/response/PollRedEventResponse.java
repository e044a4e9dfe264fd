/*
 * Wraps the polled state of a red event: a maximum and a current point count, a remaining ttl and
 * a status string. The status stays a raw string on the data object. It becomes a
 * PollRedEventStatus only when getPollRedEventStatus is called, which delegates to the enum's
 * case-insensitive parse.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PollRedEventResponse extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    private PollRedEventData data;

    public PollRedEventData getData() {
        return data;
    }

    public void setData(PollRedEventData data) {
        this.data = data;
    }

    public static class PollRedEventData {

        /**
         * The JSON keys max, points and ttl fill fields named maxPoint, currentPoints and
         * remainingTime. A field can therefore be renamed without touching the JSON, while each
         * SerializedName value must keep matching its key.
         */
        @Expose
        @SerializedName("max")
        private int maxPoint;

        @Expose
        @SerializedName("points")
        private int currentPoints;

        @Expose
        @SerializedName("ttl")
        private int remainingTime;

        @Expose
        @SerializedName("status")
        private String status;

        public int getMaxPoint() {
            return maxPoint;
        }

        public void setMaxPoint(int maxPoint) {
            this.maxPoint = maxPoint;
        }

        public int getCurrentPoints() {
            return currentPoints;
        }

        public void setCurrentPoints(int currentPoints) {
            this.currentPoints = currentPoints;
        }

        public int getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(int remainingTime) {
            this.remainingTime = remainingTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Parses again on every call. An unknown or missing status yields null, so callers must
         * check the result before switching on it.
         */
        public PollRedEventStatus getPollRedEventStatus() {
            return PollRedEventStatus.parse(status);
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }

    }

    public enum PollRedEventStatus {
        PENDING("pending"),
        OPENING("opening"),
        CDING("cding"),
        END("end");


        private String string;

        private PollRedEventStatus(String string) {
            this.string = string;
        }

        /**
         * Compares the input with each constant's wire string from toString, ignoring case, so
         * "Opening" returns OPENING. A null input matches nothing, because equalsIgnoreCase(null)
         * is false, and the method then returns null.
         */
        public static PollRedEventStatus parse(String data) {
            for (PollRedEventStatus s : values()) {
                if (s.toString().equalsIgnoreCase(data)) {
                    return s;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return string;
        }
    }
}
