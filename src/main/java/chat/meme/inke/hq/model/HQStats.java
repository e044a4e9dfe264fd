/*
 * Quiz summary counts read from JSON: a type code, questions in the round, questions answered
 * right, and users beaten.
 */
package chat.meme.inke.hq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HQStats {
    @Expose @SerializedName("type")
    public int type;

    @Expose @SerializedName("totalHQ")
    public int totalHQ;//本场问答题数量

    @Expose @SerializedName("rightHQ")
    public int rightHQ;//答对问答数量

    @Expose @SerializedName("beatHQ")
    public int beatHQ;//击败用户
}
