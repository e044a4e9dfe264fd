/*
 * Rank entry with a position, uid and nickname from JSON, plus two reaction fields without Gson
 * annotations. convertRankNumToStr turns the position into display text.
 */
package chat.meme.inke.bean;

import android.content.Context;

import chat.meme.china.R;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotRankInfo implements TopAreaExhibition {

    public static final String RANK_UP = "up";
    public static final String RANK_DOWN = "down";


    @Expose
    @SerializedName("index")
    public int index;

    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("nickname")
    public String nickname;

    public ReactionInfo reactionInfo;

    public String reactionStr;

    /**
     * 将排名数字转化为中文的数字  5-1.......1---5
     *
     * @param context
     * @return
     */
    public String convertRankNumToStr(Context context) {
        String rankStr;
        // Non-positive ranks show "0". Ranks 1 to 5 use the hot_num string array, so rank 3 reads
        // its element 2. Ranks above 5 print as plain digits, for example 12 gives "12".
        if (index <= 0) {
            rankStr = "0";
        } else if (index <= 5) {
            int num = index - 1;
            // The array needs at least five entries, or ranks near 5 go out of bounds.
            String[] hotNumString = context.getResources().getStringArray(R.array.hot_num);
            rankStr = hotNumString[num];
        } else {
            rankStr = "" + index;
        }
        return rankStr;
    }

    public static class ReactionInfo {
        public int type;
        public String message;

        public ReactionInfo(int type, String message) {
            this.type = type;
            this.message = message;
        }
    }
}
