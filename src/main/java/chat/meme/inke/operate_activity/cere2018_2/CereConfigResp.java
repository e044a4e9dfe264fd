/*
 * Gson-mapped model of the activity configuration response: its nested Data holds four id-keyed
 * maps of task, prize, corps and gift entries, four red-packet image strings and a showBar flag.
 * Callers reach entries through Data's lookup methods, each of which returns null instead of
 * throwing when its map is absent from the response. getTask picks a task without needing an id.
 */
package chat.meme.inke.operate_activity.cere2018_2;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Gson leaves data null when the JSON has no data key, so callers must check it before using any
 * of Data's lookups.
 */
public class CereConfigResp extends JavaBaseResponse implements Serializable {
    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        /**
         * If the response omits showBar and Data is built through its no-argument constructor, the
         * field keeps this initial true.
         */
        @Expose
        @SerializedName("showBar")
        public boolean showBar = true;

        /**
         * JSON object keys arrive as strings and Gson parses them into Long keys. The lookups
         * below take a long, which autoboxes to Long and so matches; an int argument would box to
         * Integer and find nothing.
         */
        @Expose
        @SerializedName("taskInfoList")
        public Map<Long, TaskInfo>              taskInfoList;
        @Expose
        @SerializedName("prizeInfoList")
        public Map<Long, PrizeInfo>             prizeInfoList;
        @Expose
        @SerializedName("corpsList")
        public Map<Long, CorpsInfo>             corpsList;
        @Expose
        @SerializedName("giftInfoList")
        public Map<Long, GiftInfo>              giftInfoList;
        @Expose
        @SerializedName("redPacketBackground")
        public String                           redPacketBackground;
        @Expose
        @SerializedName("redPacketEndBackground")
        public String                           redPacketEndBackground;
        @Expose
        @SerializedName("redPacketConfirmButton")
        public String                           redPacketConfirmButton;
        @Expose
        @SerializedName("redPacketButton")
        public String                           redPacketButton;

        /**
         * Unlike getGiftInfo, this also returns true for a key whose value is null, because it
         * tests containsKey rather than the value.
         */
        public boolean hasGiftInfo(long seqid) {
            return giftInfoList != null && giftInfoList.containsKey(seqid);

        }

        public GiftInfo getGiftInfo(long seqid) {
            // A missing map and a missing id both give null, so a null result does not say which
            // case occurred; the three getters below behave the same way.
            if (giftInfoList == null) {
                return null;
            }
            return giftInfoList.get(seqid);
        }

        public PrizeInfo getPrizeInfo(long id) {
            if (prizeInfoList == null) {
                return null;
            }
            return prizeInfoList.get(id);
        }

        public CorpsInfo getCorpsInfo(long id) {
            if (corpsList == null) {
                return null;
            }
            return corpsList.get(id);
        }

        public TaskInfo getTaskInfo(long id) {
            if (taskInfoList == null) {
                return null;
            }
            return taskInfoList.get(id);
        }

        // Returns the first task in the map.
        public TaskInfo getTask() {
            // Which task comes back depends on the iteration order of the map implementation the
            // parser created, not on the ids.
            if (taskInfoList == null || taskInfoList.isEmpty()) {
                return null;
            }
            return taskInfoList.get(taskInfoList.keySet().iterator().next());
        }
    }

    public static class GiftInfo implements Serializable {
        @Expose
        @SerializedName("seqId")
        public long seqId;
        @Expose
        @SerializedName("content")
        public String content;
        @Expose
        @SerializedName("contentBubble")
        public String contentBubble;
        @Expose
        @SerializedName("expriences")
        public long expriences;
        @Expose
        @SerializedName("diamond")
        public long diamond;
        @Expose
        @SerializedName("vdiamond")
        public long vdiamond;
        @Expose
        @SerializedName("giftid")
        public long giftid;
        @Expose
        @SerializedName("giftname")
        public String giftname;
        @Expose
        @SerializedName("giftpic")
        public String giftpic;
    }

    public static class PrizeInfo implements Serializable {
        @Expose
        @SerializedName("id")
        public long id;

        @Expose
        @SerializedName("type")
        public long type;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("extension")
        public String extension;

        @Expose
        @SerializedName("image")
        public String image;
    }

    public static class TaskInfo implements Serializable {
        @Expose
        @SerializedName("id")
        public long id;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("score")
        public long score;

        @Expose
        @SerializedName("totalScore")
        public long totalScore;

        @Expose
        @SerializedName("image")
        public String image;
    }

    public static class CorpsInfo implements Serializable {
        @Expose
        @SerializedName("id")
        public long id;

        @Expose
        @SerializedName("name")
        public String name;
    }
}
