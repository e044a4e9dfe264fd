package chat.meme.inke.hours_rank.rank_list.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A streamer in the hourly rank: rank (0 when outside the list), score this hour, total score,
 * and whether the streamer is live now.
 */
public class RankUser {
    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("nick")
    private String nick;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("rank")
    private int rank;

    @Expose
    @SerializedName("score")
    private long score;

    @Expose
    @SerializedName("totalScore")
    private long totalScore;

    @Expose
    @SerializedName("live")
    private boolean live;

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRank() {
        return rank;
    }

    public long getScore() {
        return score;
    }

    public long getTotalScore() {
        return totalScore;
    }

    public boolean isLive() {
        return live;
    }
}
