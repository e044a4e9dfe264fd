/*
 * Row model for one follow relation: the signed-in user's uid in myUid, a followed user's uid in
 * followedUid, and an id that stays 0 until the database assigns one on insert.
 */
package chat.meme.inke.im.userinfo;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class FollowedUser extends BaseModel {

    int id;
    public long followedUid;
    public long myUid;

    public FollowedUser() {

    }

    public FollowedUser(long followedUid, long myUid) {
        this.followedUid = followedUid;
        this.myUid = myUid;
    }

    public static FollowedUser create(long followedUid, long myUid) {
        return new FollowedUser(followedUid, myUid);
    }

    @Override
    public String toString() {
        return "FollowedUser{" +
                "followedUid=" + followedUid +
                ", myUid=" + myUid +
                '}';
    }
}
