/*
 * Gson-mapped body of a rank-list reply: a list of ranked users, the current user's own entry, a
 * countdown and the server's current time. Each field is public and can also be read and written
 * through a plain getter and setter.
 */
package chat.meme.inke.hours_rank.rank_list.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RankListResponse {

    @SerializedName("list")
    @Expose
    public ArrayList<RankUser> list;

    @SerializedName("userInfo")
    @Expose
    public RankUser userInfo;

    @SerializedName("countdown")
    @Expose
    public long countdown;

    /**
     * server time
     */
    @SerializedName("currTime")
    @Expose
    public long currTime;

    public ArrayList<RankUser> getList() {
        return list;
    }

    public void setList(ArrayList<RankUser> list) {
        this.list = list;
    }

    public RankUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RankUser userInfo) {
        this.userInfo = userInfo;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public long getCurrTime() {
        return currTime;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }
}
