/*
 * Noble user record mapped by Gson; every field except invisible has @Expose, so a Gson that
 * excludes fields without @Expose skips invisible. NobilityListDialog fills instances by hand.
 */
package chat.meme.inke.nobility.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NobleUser {

    @Expose
    @SerializedName("uid")
    public long uid;
    @Expose
    @SerializedName("nick")
    public String nick;
    @Expose
    @SerializedName("userRole")
    public int userRole;
    @Expose
    @SerializedName("nobleRank")
    public int nobleRank;
    @SerializedName("invisible")
    public int invisible;
    @Expose
    @SerializedName("portraitUrl")
    public String portraitUrl;
    @Expose
    @SerializedName("region")
    public String region;

}
