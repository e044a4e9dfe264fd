/*
 * Gson-mapped rank data; Java names differ from JSON keys, e.g. curRank reads curNobleRank. Absent
 * keys leave fields at 0.
 */
package chat.meme.inke.nobility.model;

import com.google.gson.annotations.SerializedName;

public class NobleRankInfo {
    @SerializedName("curNobleRank")
    public int curRank;
    @SerializedName("displayNobleRank")
    public int displayRank;
    @SerializedName("points")
    public int points;
    @SerializedName("pointsLastMonth")
    public int pointsLastMonth;
    @SerializedName("displayPointsGap")
    public int displayPointsGap;
}
