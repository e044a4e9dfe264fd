/*
 * Server result for a rank chart: the DataList base, typed on RankUser, plus one extra RankUser
 * read from the JSON key userInfo.
 */
package chat.meme.inke.ranks.model;

import chat.meme.inke.network.response.DataList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankUserResult extends DataList<RankUser> {


    @SerializedName("userInfo")
    @Expose
    private RankUser userInfo;


    public RankUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RankUser userInfo) {
        this.userInfo = userInfo;
    }
}
