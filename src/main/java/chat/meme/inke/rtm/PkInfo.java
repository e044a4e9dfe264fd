/*
 * Carries the state of a PK match between two anchors: both anchor records and their scores,
 * begin, end, countdown and result-display times, the winner, a rank, a localized dialog and a
 * string-keyed list map. Gson fills the package-private fields by their serialized names, and
 * getters expose them. toString dumps the whole object as JSON via JsonUtils.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.Anchor;
import chat.meme.inke.bean.MultipleLanguageTextData;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PkInfo {

    public int getPkTime() {
        return pkTime;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public long getBeginTime() {
        return beginTime;
    }

    /**
     * Returns the second anchor, stored under the JSON key mAnchor, as opposed to anchor.
     */
    public Anchor getmAnchor() {
        return mAnchor;
    }

    public int getType() {
        return type;
    }

    public PkDialog getDialog() {
        return dialog;
    }

    @Expose
    @SerializedName("pkTime")
    int pkTime;
    @Expose
    @SerializedName("anchor")
    Anchor anchor;

    @Expose
    @SerializedName("beginTime")
    long beginTime;
    @Expose
    @SerializedName("mAnchor")
    Anchor mAnchor;

    @Expose
    @SerializedName("type")
    int type;

    @Expose
    @SerializedName("dialog")
    PkDialog dialog;

    @Expose
    @SerializedName("countDownTime")
    long countDownTime;

    @Expose
    @SerializedName("score")
    int score;

    /**
     * anchorScore pairs with anchor and mAnchorScore pairs with mAnchor; each has its own getter.
     */
    @Expose
    @SerializedName("anchorScore")
    int anchorScore;

    @Expose
    @SerializedName("mAnchorScore")
    int mAnchorScore;

    @Expose
    @SerializedName("winnerUid")
    int winnerUid;

    @Expose
    @SerializedName("rank")
    int rank;

    /**
     * The JSON key is endTime, while the field and getter use the name pkEndTime.
     */
    @Expose
    @SerializedName("endTime")
    long pkEndTime;

    @Expose
    @SerializedName("showResultTime")
    long showResultTime;

    /**
     * The only public data field and the only one without a getter.
     */
    @Expose
    @SerializedName("pk2Data")
    public Map<String , List<String>> pk2Data;

    public int getAnchorScore() {
        return anchorScore;
    }

    public int getMAnchorScore() {
        return mAnchorScore;
    }

    public int getWinnerUid() {
        return winnerUid;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public long getPkEndTime() {
        return pkEndTime;
    }

    public long getShowResultTime() {
        return showResultTime;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing PkInfo. It holds the
     * localized title and message of a PK dialog.
     */
    public class PkDialog {
        public MultipleLanguageTextData getTitle() {
            return title;
        }

        public MultipleLanguageTextData getMsg() {
            return msg;
        }

        @Expose
        @SerializedName("title")
        MultipleLanguageTextData title;
        @Expose
        @SerializedName("msg")
        MultipleLanguageTextData msg;
    }

}
