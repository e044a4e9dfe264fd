/*
 * Builds a DataList page of NearbyUser records and adds an rKey string read alongside the page.
 * NearbyUser also implements BaseNearby, so it shares a type with NearbyFlag, NearbyLiveList and
 * the marker items.
 */
package chat.meme.inke.home.nearby.model;

import chat.meme.inke.network.response.DataList;

import com.google.gson.annotations.SerializedName;

public class NearbyUserPage extends DataList<NearbyUserPage.NearbyUser> {

    /**
     * Each field maps the JSON key of the same name; numeric codes such as gender, userRole, call
     * and level are kept raw, with no meaning applied here.
     */
    public static class NearbyUser implements BaseNearby {

        @SerializedName("uid")
        public long uid;
        @SerializedName("nickName")
        public String nickName;
        @SerializedName("portraitUrl")
        public String portraitUrl;
        @SerializedName("gender")
        public int gender;
        @SerializedName("userRole")
        public int userRole;
        @SerializedName("distance")
        public String distance;
        @SerializedName("call")
        public int call;
        @SerializedName("level")
        public int level;
        @SerializedName("lastVisitTime")
        public int lastVisitTime;
    }

    @SerializedName("rKey")
    public String rKey;
}
