/*
 * Request parameters for following a user. The public constructor ties the follow to the current
 * stream and leaves momentId at 0. generateMomentsFollow builds the other variant with streamId 0
 * and the given moment id, so as built at most one of the two ids is non-zero.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowParams extends SecureParams {
    @Expose
    @SerializedName("uid")
    private long uid = 0;

    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("momentId")
    public long momentId = 0;

    public FollowParams(long uid) {
        this.uid = uid;
        // Read from RtmHandler at construction, so the id is fixed even if the current stream
        // changes later.
        streamId = RtmHandler.getCurrentStreamId();
    }

    /**
     * Private, so this bare form is reachable only through generateMomentsFollow, which sets every
     * field itself.
     */
    private FollowParams() {
    }

    public static FollowParams generateMomentsFollow(long followedUid, long momentId) {
        FollowParams momentsFollow = new FollowParams();
        momentsFollow.uid = followedUid;
        momentsFollow.streamId = 0;
        momentsFollow.momentId = momentId;
        return momentsFollow;
    }

    public long getUid() {
        return uid;
    }
}
