/*
 * Carries the state of one PK match: two Anchor objects, a score for each of the two named sides,
 * pkTime and beginTime, each read from the JSON key matching the field name. Values are set once
 * through the constructor and there are no setters, though the package-private fields can still be
 * written from the same package. toString serializes through JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.Anchor;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PkingInfo {

    @Expose
    @SerializedName("mAnchorScore")
    long mAnchorScore;

    @Expose
    @SerializedName("pkTime")
    long pkTime;

    @Expose
    @SerializedName("anchor")
    Anchor anchor;

    @Expose
    @SerializedName("mAnchor")
    Anchor mAnchor;

    @Expose
    @SerializedName("anchorScore")
    long anchorScore;

    @Expose
    @SerializedName("beginTime")
    long beginTime;

    /**
     * Arguments are assigned in parameter order, so callers must pass mAnchorScore first and
     * beginTime last. Swapping the two Anchor arguments or the two score arguments compiles
     * without error, because each pair shares a type.
     */
    public PkingInfo(long __mAnchorScore, long __pkTime, Anchor __anchor, Anchor __mAnchor, long __anchorScore, long __beginTime) {
        mAnchorScore = __mAnchorScore;
        pkTime = __pkTime;
        anchor = __anchor;
        mAnchor = __mAnchor;
        anchorScore = __anchorScore;
        beginTime = __beginTime;
    }

    public long getmAnchorScore() {
        return mAnchorScore;
    }

    public long getPkTime() {
        return pkTime;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public Anchor getmAnchor() {
        return mAnchor;
    }

    public long getAnchorScore() {
        return anchorScore;
    }

    public long getBeginTime() {
        return beginTime;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
