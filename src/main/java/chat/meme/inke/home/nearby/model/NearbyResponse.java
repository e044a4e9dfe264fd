/*
 * Gson shape of a nearby reply: a user list, a live list and an rKey string, each left null when
 * its key is absent.
 */
package chat.meme.inke.home.nearby.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearbyResponse {
    @SerializedName("userList")
    public List<NearbyUserPage.NearbyUser> userList;
    @SerializedName("liveList")
    public List<NearbyLive> liveList;
    @SerializedName("rKey")
    public String rKey;
}
