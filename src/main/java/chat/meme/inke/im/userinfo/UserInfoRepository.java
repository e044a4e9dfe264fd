/*
 * Serves user profiles and the signed-in user's follow list. loadUserInfo answers from the
 * in-memory profile cache when it can and otherwise asks the cache to fetch the account remotely.
 * In both cases it wraps the profile as a MeMeUserInfo for the callback. The follow methods read
 * or write FollowedUser rows that are scoped to the uid from the stored login response. Without
 * that response they do nothing, or return null. Database failures are logged and not thrown.
 */
package chat.meme.inke.im.userinfo;

import android.support.annotation.NonNull;

import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.mdouleImpl.NIMUserInfo;
import chat.meme.inke.im.model.UserInfoExt;
import chat.meme.inke.im.notification.NotifyProtocolVersion;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import timber.log.Timber;

public class UserInfoRepository {

    /**
     * Gives empty defaults for the SDK callback methods, so a subclass only has to implement
     * onUserInfoLoaded; loadUserInfo invokes onUserInfoLoaded, onFailed and onException.
     */
    public static abstract class UserInfoCallback implements RequestCallback<List<NimUserInfo>> {

        @Override
        public void onSuccess(List<NimUserInfo> user) {
        }

        @Override
        public void onFailed(int code) {
        }

        @Override
        public void onException(Throwable exception) {
        }

        public abstract void onUserInfoLoaded(@NonNull MeMeUserInfo nimUserInfo);
    }

    /**
     * On a cache hit the callback runs synchronously on the caller's thread; on a miss it runs
     * later, from the result of the remote request.
     */
    public static void loadUserInfo(final String account, final UserInfoCallback callback) {
        NimUserInfo nimUserInfo = IMUserInfoCache.getInstance().getUserInfo(account);
        Timber.i("%s,account： %s, getUserInfo: origin: %s", "MEME-IM", account, describeUserInfo(nimUserInfo));
        if (nimUserInfo == null) {
            IMUserInfoCache.getInstance().requestUserInfo(account, new RequestCallback<NimUserInfo>() {
                @Override
                public void onSuccess(NimUserInfo user) {
                    handleRemoteUserInfo(user);
                }

                public void handleRemoteUserInfo(NimUserInfo user) {
                    // A successful fetch that returned no user gives a null here, and then the
                    // callback receives nothing at all.
                    if (callback != null && user != null) {
                        MeMeUserInfo<UserInfoExt, NimUserInfo> convert = new NIMUserInfo(user);
                        Timber.i("%s,account: %s, getUserInfoFromRemote: convert: %s", "MEME-IM", account, convert.toString());
                        callback.onUserInfoLoaded(convert);
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (callback != null) {
                        callback.onFailed(code);
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (callback != null) {
                        callback.onException(exception);
                    }
                }
            });
        } else {
            // Wraps the cached SDK profile in NIMUserInfo so callers get the MeMeUserInfo type on
            // both paths.
            MeMeUserInfo<UserInfoExt, NimUserInfo> convert = new NIMUserInfo(nimUserInfo);
            Timber.i("%s,account: %s,getUserInfo: convert: %s", "MEME-IM", account, convert.toString());
            callback.onUserInfoLoaded(convert);
        }
    }

    private static String describeUserInfo(NimUserInfo user) {
        return "";
    }

    /**
     * Returns null when there is no login, when the user has no rows, or when the query throws;
     * otherwise it returns the followed uids in query order, duplicates included.
     */
    public static List<Long> getFollowedUids() {
        Timber.i("%s fetch all of followed", "MEME-IM");
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        List<Long> uids = null;
        if (loginResponse != null) {
            try {
                // Filters by myUid so rows that other accounts saved on this device are not
                // returned.
                List<FollowedUser> users = SQLite.select().from(FollowedUser.class)
                        .where(FollowedUserAdapter.MY_UID.is(loginResponse.getUid())).queryList();

                if (users.size() > 0) {
                    Timber.i("%s fetch all of my(%d) followed: %s,", "MEME-IM", loginResponse.getUid(), users.toString());
                    uids = new ArrayList<>(users.size());
                    for (FollowedUser user : users) {
                        uids.add(user.followedUid);
                    }
                    return uids;
                } else {
                    Timber.i("%s fetch all of my(%d) followed: %s,", "MEME-IM", loginResponse.getUid(), users.size());
                }
            } catch (Throwable t) {
                Timber.e(t, "%s getMyFollowedUsers error", "MEME-IM");
            }
        } else {
            Timber.i("%s fetch all of followed error: loginResponse null", "MEME-IM");
        }
        return uids;
    }

    /**
     * Replaces the whole follow list for the current user: an empty or null set returns early and
     * leaves the stored rows untouched.
     */
    public static void saveFollowedUids(final Set<Long> uids) {
        if (uids == null || uids.size() == 0) {
            return;
        }

        final LoginResponse loginResponse = SettingsHandler.getLoginResponse();

        if (loginResponse != null) {
            try {
                final List<FollowedUser> followedUsers = new ArrayList<>();

                // Models are built on the caller's thread, and only the database work runs inside
                // the asynchronous transaction.
                for (Long uid : uids) {
                    followedUsers.add(FollowedUser.create(uid.longValue(), loginResponse.getUid()));
                }
                // Delete and save share one transaction, so the old rows go first and the table
                // ends holding exactly the given set for this user.
                FlowManager.getDatabase(NotifyProtocolVersion.class)
                        .beginTransactionAsync(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper wrapper) {
                                // 1.delete old
                                // 2.save new
                                SQLite.delete(FollowedUser.class)
                                        .where(FollowedUserAdapter.MY_UID.is(loginResponse.getUid()))
                                        .execute(wrapper);
                                FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(FollowedUser.class))
                                        .addAll(followedUsers)
                                        .build().execute(wrapper);

                            }
                        })
                        .build().execute();
            } catch (Throwable t) {
                Timber.e(t, "%s saveMyFollowedUsers error", "MEME-IM");
            }
        }
    }

    /**
     * Saves synchronously with no check for an existing row, so following the same uid twice
     * stores two rows.
     */
    public static void addFollowedUser(final long uid) {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null) {
            try {
                Timber.i("%s save of my(%d) followed: %d,", "MEME-IM", loginResponse.getUid(), uid);
                FollowedUser.create(uid, loginResponse.getUid()).save();
            } catch (Throwable t) {
                Timber.e(t, "%s saveMyFollowed error", "MEME-IM");
            }
        }
    }

    /**
     * Deletes every row for this pair, including duplicates, asynchronously; the call returns
     * before the delete has run.
     */
    public static void removeFollowedUser(final long uid) {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null) {
            try {
                SQLite.delete(FollowedUser.class)
                        .where(FollowedUserAdapter.FOLLOWED_UID.is(uid))
                        .and(FollowedUserAdapter.MY_UID.is(loginResponse.getUid())).async().execute();
            } catch (Throwable t) {
                Timber.e(t, "%s removeFromMyFollowed error", "MEME-IM");
            }
        }
    }

}
