/*
 * Wraps the status of a PK activity: a red-point flag, pop-up tip text, background and content
 * strings, ranking and integral totals, and a numeric status. It also holds nested PkingInfo,
 * CoolDownInfo and ResultInfo objects. QixiData has no setters, so its package-private fields are
 * filled by JSON deserialization through their SerializedName keys and read through getters, while
 * some fields are public. Each toString renders JSON through JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.Anchor;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QixiStatusResponse extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    QixiData data;

    public QixiData getData() {
        return data;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static class QixiData{

        @Expose
        @SerializedName("redPoint")
        boolean redPoint;

        @Expose
        @SerializedName("popTip")
        public String popTip;

        /**
         * Defaults to true. A reply without showJoinPKTip therefore keeps isShowJoinPKTip() true
         * when Gson builds QixiData through its implicit no-argument constructor.
         */
        @Expose
        @SerializedName("showJoinPKTip")
        boolean showJoinPKTip = true;

        @Expose
        @SerializedName("activityBackground")
        public String activityBackground;

        @Expose
        @SerializedName("activityContent")
        public List<String> activityContent;

        @Expose
        @SerializedName("isSystemMatch")
        boolean isSystemMatch;

        public int getTotalRanking() {
            return totalRanking;
        }

        @Expose
        @SerializedName("totalRanking")
        int totalRanking;

        @Expose
        @SerializedName("totalIntegral")
        long totalIntegral;

        @Expose
        @SerializedName("status")
        int status;

        @Expose
        @SerializedName("pkingBackgroundColor")
        public String pkingBackgroundColor;

        /**
         * pkingInfo, coolDownInfo and resultInfo have no defaults and stay null when their keys
         * are absent, so callers must null-check each one before use.
         */
        @Expose
        @SerializedName("pkingInfo")
        PkingInfo pkingInfo;

        @Expose
        @SerializedName("coolDownInfo")
        CoolDownInfo coolDownInfo;

        @Expose
        @SerializedName("resultInfo")
        ResultInfo resultInfo;

        public boolean isSystemMatch() {
            return isSystemMatch;
        }

        public boolean isRedPoint() {
            return redPoint;
        }

        public long getTotalIntegral() {
            return totalIntegral;
        }

        public int getStatus() {
            return status;
        }

        public PkingInfo getPkingInfo() {
            return pkingInfo;
        }

        public CoolDownInfo getCoolDownInfo() {
            return coolDownInfo;
        }

        public ResultInfo getResultInfo() {
            return resultInfo;
        }

        public boolean isShowJoinPKTip() {
            return showJoinPKTip;
        }

        public static class CoolDownInfo {

            /**
             * Assigns its three arguments in order to pkEndTime, showResultTime and countDownTime,
             * which lets a CoolDownInfo be built in code without JSON.
             */
            public CoolDownInfo(long __pkEndTime, long __showResultTime, long __countDownTime) {
                pkEndTime = __pkEndTime;
                showResultTime = __showResultTime;
                countDownTime = __countDownTime;
            }

            /**
             * The JSON key endTime fills pkEndTime, so the Java name differs from the name on the
             * wire.
             */
            @Expose
            @SerializedName("endTime")
            long pkEndTime;

            @Expose
            @SerializedName("showResultTime")
            long showResultTime;

            @Expose
            @SerializedName("countDownTime")
            long countDownTime;

            public long getPkEndTime() {
                return pkEndTime;
            }

            public long getShowResultTime() {
                return showResultTime;
            }

            public long getCountDownTime() {
                return countDownTime;
            }

            @Override
            public String toString() {
                return JsonUtils.toJson(this);
            }
        }

        /**
         * Carries the winner flag and the Anchor read from the resultInfo key. As a non-static
         * inner class, each instance is tied to an enclosing QixiData.
         */
        public class ResultInfo {

            @Expose
            @SerializedName("isWinner")
            boolean isWinner;

            @Expose
            @SerializedName("anchor")
            Anchor anchor;

            public boolean isWinner() {
                return isWinner;
            }

            public Anchor getAnchor() {
                return anchor;
            }

            @Override
            public String toString() {
                return JsonUtils.toJson(this);
            }
        }
    }

}
