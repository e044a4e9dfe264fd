package chat.meme.inke.im.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of service/relationshipQuery: whether the other user follows me.
 */
public class RelationshipQueryResponse {

    @Expose
    @SerializedName("isFollowing")
    public boolean isFollowing;
}
