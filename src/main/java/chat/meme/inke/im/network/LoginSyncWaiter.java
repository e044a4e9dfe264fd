package chat.meme.inke.im.network;

import chat.meme.inke.im.MessageModels;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Follows the IM SDK's data sync after login. When the sync completes, the unread state is
 * refreshed (MessageModels.EmptyPayload).
 */
public class LoginSyncWaiter {
    private static final LoginSyncWaiter instance = new LoginSyncWaiter();

    private final Observer<LoginSyncStatus> syncObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus syncStatus) {
            if (syncStatus == LoginSyncStatus.SYNC_COMPLETED) {
                EventBus.getDefault().post(MessageModels.create(MessageModels.EmptyPayload.class));
            }
        }
    };

    public static LoginSyncWaiter getInstance() {
        return instance;
    }

    public void observeSyncStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(syncObserver, register);
    }

    public void reset() {
        observeSyncStatus(false);
    }
}
