/*
 * Holds one hourly rank entry as Gson reads or writes it. Each field is bound by @SerializedName
 * to the JSON key of the same name and marked @Expose, so it is included even when Gson skips
 * unmarked fields.
 */
package chat.meme.inke.hours_rank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HourRankItem {

    /**
     * When a key is missing from the JSON, Gson leaves the field at its default: 0 for type and
     * rid, null for the strings.
     */
    @SerializedName("type")
    @Expose
    private int type;

    /**
     * rank, diff and score stay strings exactly as serialized, so callers must parse them before
     * any arithmetic or ordering.
     */
    @SerializedName("rank")
    @Expose
    private String rank;

    @SerializedName("diff")
    @Expose
    private String diff;

    @SerializedName("score")
    @Expose
    private String score;

    @SerializedName("rid")
    @Expose
    private int rid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}
