package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gift-competition state of a room: the challenged gift, whether to pop its notice, and the
 * gift ranks shown in turn. RTM pushes the ranks alone as GiftComData.
 */
public class GiftComResp extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public DataInfo data;

    public static class DataInfo {
        @Expose
        @SerializedName("challengeGift")
        public long challengeGift;

        @Expose
        @SerializedName("showPop")
        public boolean showPop;

        @Expose
        @SerializedName("giftRank")
        public List<GiftRank> giftRank;
    }

    public static class GiftComData {
        @Expose
        @SerializedName("activityContentRtm")
        public List<GiftRank> activityContentRtm;
    }

    public static class GiftRank {
        @Expose
        @SerializedName("giftId")
        public long giftId;

        @Expose
        @SerializedName("rank")
        public int rank;
    }
}
