/*
 * Gson-mapped history response: data holds a string total and a list of ListBean records whose
 * public fields are read directly.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HQHistoryResp extends JavaBaseResponse {


    @SerializedName("data")
    public DataBean data;

    public static class DataBean {

        /**
         * Kept as a String, not a number, so callers parse or show it as sent.
         */
        @SerializedName("total")
        public String total;
        @SerializedName("list")
        public List<ListBean> list;

        /**
         * One history record; totalMoney is numeric while displayTotal and currencySymbol are
         * strings carried alongside it, and ctime is an int.
         */
        public static class ListBean {

            @SerializedName("hqType")
            public int hqType;
            @SerializedName("hqSubType")
            public int hqSubType;
            @SerializedName("totalMoney")
            public double totalMoney;
            @SerializedName("rightCount")
            public int rightCount;
            @SerializedName("totalPlayer")
            public int totalPlayer;
            /**
             * streamId is a long while anchorId and uid are int, so only this id can hold values
             * above Integer.MAX_VALUE.
             */
            @SerializedName("streamId")
            public long streamId;
            @SerializedName("beatNum")
            public int beatNum;
            @SerializedName("anchorId")
            public int anchorId;
            @SerializedName("nick")
            public String nick;
            @SerializedName("hqSum")
            public int hqSum;
            @SerializedName("level")
            public int level;
            @SerializedName("avatar")
            public String avatar;
            @SerializedName("ctime")
            public int ctime;
            @SerializedName("uid")
            public int uid;
            /**
             * beatRatio is a String and beatNum an int; neither is computed here.
             */
            @SerializedName("beatRatio")
            public String beatRatio;
            @SerializedName("bonus")
            public int bonus;
            @SerializedName("score")
            public int score;
            @SerializedName("displayTotal")
            public String displayTotal;
            @SerializedName("currencySymbol")
            public String currencySymbol;
        }
    }
}
