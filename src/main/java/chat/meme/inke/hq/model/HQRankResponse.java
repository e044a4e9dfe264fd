/*
 * Server response for the quiz ranking. Gson maps the data key to RankData, which holds the ranked
 * RankItem list, the total prize as text and a timestamp for when display starts. Each RankItem
 * carries one entry's rank, profile fields and stream fields.
 */
package chat.meme.inke.hq.model;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HQRankResponse extends JavaBaseResponse {
    @Expose @SerializedName("data")
    public RankData rankData;

    public static class RankData {
        @Expose @SerializedName("list")
        public List<RankItem> list;
        @Expose @SerializedName("totalMoney")
        public String totalMoney;//奖金
        @Expose @SerializedName("showTime")
        public long showTime;//开始显示时间戳
    }

    /**
     * nickName and nick are separate JSON keys that land in separate fields; neither is filled
     * from the other.
     */
    public static class RankItem {
        @Expose @SerializedName("portraitUrl")
        public String portraitUrl;
        @Expose @SerializedName("nickName")
        public String nickName;
        @Expose @SerializedName("nick")
        public String nick;
        @Expose @SerializedName("rank")
        public int rank;
        @Expose @SerializedName("coverUrl")
        public String coverUrl;
        @Expose @SerializedName("ownerUid")
        public long ownerUid;
        @Expose @SerializedName("streamId")
        public long streamId;
        @Expose @SerializedName("streamUrl")
        public String streamUrl;
        @Expose @SerializedName("uid")
        public long uid;
        @Expose @SerializedName("performerLv")
        public long performerLv;
        @Expose @SerializedName("gender")
        public int gender;
    }
}
