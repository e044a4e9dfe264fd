/*
 * Static entry points that drive the shared profile cache: register or unregister its update
 * observer, and clear and rebuild it, either inline or on the shared single-thread executor. Also
 * offers a helper that logs a list of accounts.
 */
package chat.meme.inke.im.userinfo;

import chat.meme.inke.im.SingleThreadExecutor;

import java.util.List;
import timber.log.Timber;

public class UserInfoTasks {

    public static void observeUserInfoUpdates(boolean register) {
        IMUserInfoCache.getInstance().observeUpdates(register);
    }

    /**
     * Runs the rebuild on the single-thread executor, so rebuilds requested this way run one after
     * another, off the caller's thread.
     */
    public static void initCacheAsync() {
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                rebuildCache();
            }
        });
    }

    /**
     * Clearing first means accounts that are no longer stored locally do not survive the rebuild.
     */
    public static void rebuildCache() {
        clearCache();
        IMUserInfoCache.getInstance().buildCache();
    }

    public static void clearCache() {
        IMUserInfoCache.getInstance().clear();
    }

    /**
     * Produces, for example, "pre : a b , total size=2" under the given tag; a null list throws.
     */
    public static void logList(List<String> accounts, String preMessage, String className) {
        StringBuilder sb = new StringBuilder();
        sb.append(preMessage).append(" : ");
        for (String account : accounts) {
            sb.append(account).append(" ");
        }
        sb.append(", total size=" + accounts.size());
        Timber.tag(className).i(sb.toString());
    }

}
