/*
 * Extends StreamFeed with a distance string that Gson reads from the "distance" key.
 */
package chat.meme.inke.home.nearby.model;

import chat.meme.inke.bean.response.StreamFeed;

import com.google.gson.annotations.SerializedName;

public class NearbyLive extends StreamFeed {

    @SerializedName("distance")
    public String distance;
}
