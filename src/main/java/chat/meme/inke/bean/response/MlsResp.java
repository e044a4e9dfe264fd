/*
 * Gson-mapped activity state in two shapes. DataInfo, returned under "data", carries
 * single-language strings, while MLSRTMData carries the same kinds of task and end information in
 * per-language fields (MultipleLanguageTextData or maps keyed by string). Each nested class prints
 * itself as JSON through JsonUtils. Nothing here converts one shape into the other; callers read
 * the public fields directly.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.MultipleLanguageTextData;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class MlsResp extends JavaBaseResponse {



    @Expose
    @SerializedName("data")
    public DataInfo data;

    /**
     * Top-level payload; its taskInfo and endTaskInfo use MlsResp.TaskInfo and
     * MlsResp.EndTaskInfo, not the MLSRTMData classes of the same name.
     */
    public static class DataInfo {

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }


        @Expose
        @SerializedName("status")
        public int status;
        @Expose
        @SerializedName("activityBackground")
        public String activityBackground;
        @Expose
        @SerializedName("taskInfo")
        public TaskInfo taskInfo;
        @Expose
        @SerializedName("endTaskInfo")
        public EndTaskInfo endTaskInfo;
        @Expose
        @SerializedName("activityContent")
        public List<String> activityContent;
    }

    /**
     * Plain-text task description; startAt and showTime are int here, while the MLSRTMData variant
     * stores startAt as a long.
     */
    public static class TaskInfo {

        @Expose
        @SerializedName("taskTitle")
        public String taskTitle;
        @Expose
        @SerializedName("taskContent")
        public String taskContent;
        @Expose
        @SerializedName("beginContent")
        public String beginContent;
        @Expose
        @SerializedName("diamond")
        public int diamond;
        @Expose
        @SerializedName("duration")
        public long duration;
        @Expose
        @SerializedName("totalScore")
        public int totalScore;
        @Expose
        @SerializedName("progressColor")
        public String progressColor;
        @Expose
        @SerializedName("startAt")
        public int startAt;
        @Expose
        @SerializedName("taskColor")
        public String taskColor;
        @Expose
        @SerializedName("showTime")
        public int showTime;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * Result shown when the task ends; its speedUpInfo is the outer MlsResp.SpeedUpInfo, with a
     * plain title and a content list.
     */
    public static class EndTaskInfo {

        @Expose
        @SerializedName("color")
        public String color;
        @Expose
        @SerializedName("fansRanks")
        public String fansRanks;
        @Expose
        @SerializedName("isWin")
        public boolean isWin;
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("mvpIcon")
        public String mvpIcon;
        @Expose
        @SerializedName("content")
        public String content;
        @Expose
        @SerializedName("startAt")
        public int startAt;
        @Expose
        @SerializedName("speedUpInfo")
        public SpeedUpInfo speedUpInfo;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * Speed-up details with a single title string and a list of content lines, unlike the nested
     * variant, which holds multilingual data.
     */
    public static class SpeedUpInfo {

        @Expose
        @SerializedName("duration")
        public long duration;
        @Expose
        @SerializedName("speedTitle")
        public String speedTitle;
        @Expose
        @SerializedName("speedContent")
        public List<String> speedContent;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * Variant whose text fields hold several languages. Inside this class the names TaskInfo and
     * EndTaskInfo resolve to its own nested classes, so the fields below do not use
     * MlsResp.TaskInfo or MlsResp.EndTaskInfo.
     */
    public static class MLSRTMData {

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }


        /**
         * type is parsed as a plain int; no constants for its values are defined here.
         */
        @Expose
        @SerializedName("type")
        public int type;
        /**
         * Holds lists of lines per string key, where DataInfo has one activityContent list.
         */
        @Expose
        @SerializedName("activityContentRtm")
        public Map<String, List<String>> activityContentRtm;
        @Expose
        @SerializedName("taskInfo")
        public TaskInfo taskInfo;
        @Expose
        @SerializedName("endTaskInfo")
        public EndTaskInfo endTaskInfo;

        /**
         * speedTitleRtm and speedContentRtm appear at this level as well as inside
         * endTaskInfo.speedUpInfo, and Gson parses each copy on its own.
         */
        @Expose
        @SerializedName("speedTitleRtm")
        public Map<String, String> speedTitleRtm;

        @Expose
        @SerializedName("speedContentRtm")
        public Map<String, List<String>> speedContentRtm;

        /**
         * Task data whose title, content and begin text are MultipleLanguageTextData; startAt is a
         * long, and there is no showTime field.
         */
        public static class TaskInfo {

            @Override
            public String toString() {
                return JsonUtils.toJson(this);
            }


            @Expose
            @SerializedName("beginContentRtm")
            public MultipleLanguageTextData beginContentRtm;
            @Expose
            @SerializedName("diamond")
            public int diamond;
            @Expose
            @SerializedName("duration")
            public long duration;
            @Expose
            @SerializedName("progressColor")
            public String progressColor;
            @Expose
            @SerializedName("startAt")
            public long startAt;
            @Expose
            @SerializedName("taskColor")
            public String taskColor;
            @Expose
            @SerializedName("taskContentRtm")
            public MultipleLanguageTextData taskContentRtm;
            @Expose
            @SerializedName("taskTitleRtm")
            public MultipleLanguageTextData taskTitleRtm;
            @Expose
            @SerializedName("totalScore")
            public int totalScore;

        }

        /**
         * End-of-task data; the name SpeedUpInfo here resolves to the nested class below.
         */
        public static class EndTaskInfo {

            @Override
            public String toString() {
                return JsonUtils.toJson(this);
            }


            /**
             * The field named color is filled from the JSON key "colorRtm" and stays a single
             * String.
             */
            @Expose
            @SerializedName("colorRtm")
            public String color;
            @Expose
            @SerializedName("contentRtm")
            public MultipleLanguageTextData contentRtm;
            @Expose
            @SerializedName("fansRanks")
            public String fansRanks;
            @Expose
            @SerializedName("isWin")
            public boolean isWin;
            @Expose
            @SerializedName("mvpIcon")
            public String mvpIcon;
            @Expose
            @SerializedName("speedUpInfo")
            public SpeedUpInfo speedUpInfo;
            @Expose
            @SerializedName("startAt")
            public long startAt;
            @Expose
            @SerializedName("titleRtm")
            public MultipleLanguageTextData titleRtm;

            /**
             * Speed-up data with a multilingual title, per-key content lists and its own startAt,
             * which the outer SpeedUpInfo lacks.
             */
            public static class SpeedUpInfo {

                @Expose
                @SerializedName("duration")
                public long duration;
                @Expose
                @SerializedName("speedTitleRtm")
                public MultipleLanguageTextData speedTitleRtm;
                @Expose
                @SerializedName("speedContentRtm")
                public Map<String, List<String>> speedContentRtm;

                @Expose
                @SerializedName("startAt")
                public long startAt;

                @Override
                public String toString() {
                    return JsonUtils.toJson(this);
                }
            }


        }
    }
}
