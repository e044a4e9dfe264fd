/*
 * Process-wide map from uid to nickname and portrait URL, filled from stream feeds or directly.
 * The single instance is built on the first getInstance call. The map is created on the first put,
 * and a later put for the same uid replaces the earlier entry. clear empties the map but keeps it,
 * so get returns null for unknown uids both before and after.
 */
package chat.meme.inke.cache;

import android.annotation.SuppressLint;

import chat.meme.inke.bean.response.StreamFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoCache {

    public static class UserInfo2 {
        public long uid;
        public String nickName;
        public String portraitUrl;

        public UserInfo2() {
        }

        public UserInfo2(long uid, String nickName, String portraitUrl) {
            this.uid = uid;
            this.nickName = nickName;
            this.portraitUrl = portraitUrl;
        }
    }

    private static final class InstanceHolder {
        private static final UserInfoCache INSTANCE = new UserInfoCache();
    }

    private Map<Long, UserInfo2> userInfos;

    private UserInfoCache() {

    }

    public static UserInfoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clear() {
        if (userInfos != null) {
            userInfos.clear();
        }
    }

    /**
     * Suppresses the lint suggestion to use a sparse array for the Long keys.
     */
    @SuppressLint("UseSparseArrays")
    public void putFromFeed(StreamFeed feed) {
        if (feed == null) {
            return;
        }

        if (userInfos == null) {
            userInfos = new HashMap<>();
        }

        UserInfo2 userInfo = new UserInfo2();
        userInfo.uid = feed.getUid();
        userInfo.nickName = feed.getNickname();
        // Fields are copied as given, so a null nickname or portrait is stored as null.
        userInfo.portraitUrl = feed.getPortraitUrl();

        userInfos.put(userInfo.uid, userInfo);
    }


    public void putAllFromFeeds(List<StreamFeed> feeds) {
        if (feeds == null) {
            return;
        }

        for (StreamFeed feed : feeds) {
            // Null elements in the list are skipped by putFromFeed.
            putFromFeed(feed);
        }
    }


    @SuppressLint("UseSparseArrays")
    public void put(UserInfo2 userInfo) {
        if (userInfo == null) {
            return;
        }

        if (userInfos == null) {
            userInfos = new HashMap<>();
        }

        userInfos.put(userInfo.uid, userInfo);
    }

    public UserInfo2 get(long uid) {
        if (userInfos != null) {
            return userInfos.get(uid);
        }
        return null;
    }

    public List<UserInfo2> getAll() {

        // Builds a new list on each call, so changing it leaves the map alone, though its elements
        // are the cached objects; the order follows HashMap iteration, not insertion.
        List<UserInfo2> userInfo2s = new ArrayList<>();
        if (userInfos!=null) {
            userInfo2s.addAll(userInfos.values());
        }

        return userInfo2s;
    }
}
