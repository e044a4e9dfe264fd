/*
 * Keeps IM user profiles in an in-memory map keyed by account string, shared through a single
 * lazily created instance. buildCache fills the map from the SDK's locally stored profiles, and an
 * update observer adds changed profiles later and posts their numeric ids on EventBus.
 * requestUserInfo fetches one account remotely and merges concurrent requests for the same account
 * into one fetch by parking their callbacks in pendingCallbacks until the result comes back.
 * Lookups only read the map, so callers must build the cache or register the observer before
 * expecting hits.
 */
package chat.meme.inke.im.userinfo;

import android.text.TextUtils;

import chat.meme.inke.im.MessageModels;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

/**
 * 内存用户信息缓存
 */

public class IMUserInfoCache {

    // 用户信息
    private Map<String, NimUserInfo> userInfoMap = new ConcurrentHashMap<>();
    // 用户信息请求回调
    private Map<String, List<RequestCallback<NimUserInfo>>> pendingCallbacks = new ConcurrentHashMap<>();
    // 用户资料更新观察者
    private Observer<List<NimUserInfo>> userInfoObserver = new Observer<List<NimUserInfo>>() {

        // Called by the SDK with changed profiles once observeUpdates(true) has registered this
        // observer.
        public void onEvent(List<NimUserInfo> users) {
            handleUserInfos(users);
        }

        // The flag true makes cacheUserInfos post an update event, unlike the initial bulk load.
        public void handleUserInfos(List<NimUserInfo> users) {
            if (users != null && !users.isEmpty()) {
                cacheUserInfos(users, true);
            }
        }
    };

    /**
     * The nested holder class is initialized by the JVM only on the first call, which creates the
     * instance lazily and once.
     */
    public static IMUserInfoCache getInstance() {
        return Holder2.INSTANCE;
    }

    static class Holder2 {
        static final IMUserInfoCache INSTANCE = new IMUserInfoCache();
    }

    /**
     * 获取本地全部用户信息
     * 放入缓存
     */
    public void buildCache() {
        // Passes false so the bulk load fills the map without posting update events.
        cacheUserInfos(NIMClient.getService(UserService.class).getAllUserInfo(), false);
        Timber.i("%s build IMUserInfoCache completed, users count = %d",
                "MEME-IM", userInfoMap.size());
    }


    public void clear() {
        clearUserInfos();
    }

    /**
     * 远程拉取用户信息
     * 拉取回调返回 NimUserInfo
     */
    public void requestUserInfo(final String account, final RequestCallback<NimUserInfo> callback) {
        // Empty or null accounts are dropped silently, and no callback is invoked for them.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // A fetch for this account is already in flight, so the new callback joins its list and no
        // second request is sent.
        if (pendingCallbacks.containsKey(account)) {
            if (callback != null) {
                pendingCallbacks.get(account).add(callback);
            }

            return;
        }
        List<RequestCallback<NimUserInfo>> list = new ArrayList<>();
        if (callback != null) {
            list.add(callback);
        }
        // The entry is registered before the fetch starts, so calls arriving while it runs take
        // the branch above.
        pendingCallbacks.put(account, list);
        final List<String> temp = new ArrayList<>(1);
        temp.add(account);
        NIMClient.getService(UserService.class).fetchUserInfo(temp).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                handleResult(code, users, exception);
            }

            public void handleResult(int code, List<NimUserInfo> users, Throwable exception) {
                if (exception != null) {
                    // Every waiting callback gets the exception, then the entry is removed so the
                    // next request starts a new fetch.
                    for (RequestCallback<NimUserInfo> cb : pendingCallbacks.get(account)) {
                        cb.onException(exception);
                    }
                    pendingCallbacks.remove(account);
                    return;
                }
                boolean hasCallback = pendingCallbacks.get(account).size() > 0;
                NimUserInfo nimUserInfo = null;
                // Only the first element is used; a 200 with an empty list still counts as success
                // with a null user.
                if (code == 200 && users != null && !users.isEmpty()) {
                    nimUserInfo = users.get(0);
                }
                if (hasCallback) {
                    for (RequestCallback<NimUserInfo> cb : pendingCallbacks.get(account)) {
                        // Each waiting callback gets onSuccess for code 200 and onFailed with that
                        // code otherwise; for example, code 404 gives onFailed(404) to all of
                        // them.
                        if (code == 200) {
                            cb.onSuccess(nimUserInfo);
                        } else {
                            cb.onFailed(code);
                        }
                    }
                }
                // Removing the entry after notifying clears the way for the next fetch of the same
                // account.
                pendingCallbacks.remove(account);
            }
        });
    }

    /**
     * 远程拉取用户信息
     * 拉取回调返回 NimUserInfo LIST
     */
    public void fetchUserInfos(List<String> accounts, final RequestCallback<List<NimUserInfo>> callback) {
        // Bypasses both maps: there is no merging of requests, and nothing from the result is
        // cached here, so results go only to the given callback, which may be null.
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            public void onSuccess(List<NimUserInfo> users) {
                if (callback != null) {
                    callback.onSuccess(users);
                }
            }

            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * 获取缓存的用户信息  NimUserInfo
     */
    public NimUserInfo getUserInfo(String account) {
        // Never triggers a fetch; a miss returns null, and callers such as loadUserInfo then call
        // requestUserInfo.
        if (!TextUtils.isEmpty(account) && userInfoMap != null) {
            return userInfoMap.get(account);
        }
        Timber.i("%s , getUserInfo null, account= %s , account2UserMap= %s",
                "MEME-IM", account, userInfoMap.toString());
        return null;
    }

    public boolean hasUserInfo(String account) {
        if (!TextUtils.isEmpty(account) && userInfoMap != null) {
            return userInfoMap.containsKey(account);
        }
        return false;
    }

    /**
     * 清除缓存的用户信息
     */
    private void clearUserInfos() {
        userInfoMap.clear();
    }

    public void observeUpdates(boolean register) {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, register);
    }

    /**
     * 放入缓存
     */
    private void cacheUserInfos(List<NimUserInfo> users, boolean needUpdate) {
        // Each profile replaces any earlier entry for its account, and accounts that do not parse
        // as a long are cached but left out of the uid list.
        if (users == null || users.isEmpty()) {
            return;
        }
        List<Long> uids = new ArrayList<>();

        for (NimUserInfo user : users) {
            userInfoMap.put(user.getAccount(), user);
            try {
                uids.add(Long.valueOf(user.getAccount()));
            } catch (Exception ignore) {

            }
        }
        Timber.i("%s NimUserInfo: %s", "MEME-IM", userInfoMap.toString());
        List<String> accounts = getAccounts(users);
        // For example, accounts "123" and "abc" both enter the map but the event carries only
        // [123]; if no account parses, the event is still posted with an empty list.
        if (needUpdate) {
            if (accounts != null && !accounts.isEmpty()) {
                EventBus.getDefault().post(MessageModels.IdListHolder.fromIds(uids));
            }
        }
    }

    /**
     * Returns null for empty input, and its result is only used to decide whether to post.
     */
    private List<String> getAccounts(List<NimUserInfo> users) {
        if (users == null || users.isEmpty()) {
            return null;
        }
        List<String> accounts = new ArrayList<>(users.size());
        for (NimUserInfo user : users) {
            accounts.add(user.getAccount());
        }
        return accounts;
    }
}
