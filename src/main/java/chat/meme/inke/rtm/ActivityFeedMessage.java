/*
 * Pairs an activity id with a stream feed under Gson names, and renders the whole object as JSON
 * through JsonUtils in toString.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityFeedMessage {
    @Expose
    @SerializedName("activityId")
    public int activityId;
    @Expose
    @SerializedName("streamFeed")
    public StreamFeed streamFeed;

    @Override
    public String toString() {
           return JsonUtils.toJson(this);
    }

}
