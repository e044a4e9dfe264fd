/*
 * Process-wide map from uid to a pair of URLs, taken from stream feeds or supplied directly. The
 * holder class builds the single instance on the first getInstance call. The map itself is created
 * on the first put and dropped by clear, so get returns null before any put and after clear.
 */
package chat.meme.inke.cache;

import android.text.TextUtils;
import android.util.LongSparseArray;

import chat.meme.inke.bean.response.StreamFeed;

public class ReviveInfoCache {

    public static class ReviveInfo {
        public long uid;
        public String h5url;
        public String reviveUrl;

        public ReviveInfo() {
        }

        public ReviveInfo(long uid, String h5url, String reviveUrl) {
            this.uid = uid;
            this.h5url = h5url;
            this.reviveUrl = reviveUrl;
        }
    }

    private static final class InstanceHolder {
        /**
         * Class initialisation of the holder creates the instance once, on first access.
         */
        private static final ReviveInfoCache INSTANCE = new ReviveInfoCache();
    }

    private LongSparseArray<ReviveInfo> reviveInfos;

    private ReviveInfoCache() {

    }

    public static ReviveInfoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void putFromFeed(StreamFeed feed) {
        // Feeds missing either URL are skipped, which leaves any earlier entry for that uid in
        // place.
        if (feed == null || TextUtils.isEmpty(feed.h5url) || TextUtils.isEmpty(feed.reviveUrl)) {
            return;
        }

        if (reviveInfos == null) {
            reviveInfos = new LongSparseArray<>();
        }

        ReviveInfo reviveInfo = new ReviveInfo();
        reviveInfo.uid = feed.getUid();
        reviveInfo.h5url = feed.h5url;
        reviveInfo.reviveUrl = feed.reviveUrl;

        // A later entry for the same uid replaces the earlier one.
        reviveInfos.put(reviveInfo.uid, reviveInfo);
    }

    public void put(ReviveInfo reviveInfo) {
        if (reviveInfo == null) {
            return;
        }

        if (reviveInfos == null) {
            reviveInfos = new LongSparseArray<>();
        }
        reviveInfos.put(reviveInfo.uid, reviveInfo);
    }

    public ReviveInfo get(long uid) {
        if (reviveInfos != null) {
            return reviveInfos.get(uid);
        }
        return null;
    }

    public void clear() {
        clearCache();
        reviveInfos = null;
    }

    public void clearCache() {

    }
}
