/*
 * Ties the NIM messaging SDK to the app's session lifecycle. init registers the sync, user-info,
 * notification and online-status observers and a custom attachment parser. logout sets a static
 * flag, clears caches and notifications, resets the sync waiter and logs out of the SDK. reinit
 * acts only after that flag is set: on a single-thread executor it re-registers the sync and
 * notification observers, then posts an empty marker event.
 */
package chat.meme.inke.im;

import android.content.Context;
import android.text.TextUtils;

import chat.meme.inke.im.mdouleImpl.CustomAttachParser;
import chat.meme.inke.im.network.LoginSyncWaiter;
import chat.meme.inke.im.notification.NotifyMessageCenter;
import chat.meme.inke.im.userinfo.UserInfoTasks;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.logagent.LogEvent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ImSession {
    /**
     * Only logout sets this flag, and nothing here clears it, so reinit does nothing until the
     * first logout. It is volatile so that a reinit called on another thread sees the write.
     */
    private static volatile boolean hasLoggedOut;
    /**
     * Each online-status change becomes one log event carrying its code name. KICKOUT alone also
     * logs the user out of the app through LoginSession.logout; KICK_BY_OTHER_CLIENT is logged but
     * the session stays.
     */
    private static Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            handleStatus(statusCode);
        }

        public void handleStatus(StatusCode code) {
            LogEvent event = LogEvent.forTag("im-status-event")
                    .addDetail("im-flow", "user status event");
            // A code the switch does not list still sends the event, just without a "code" detail.
            switch (code) {
                case UNLOGIN:
                    event.addDetail("code", "UNLOGIN");
                    break;
                case FORBIDDEN:
                    event.addDetail("code", "FORBIDDEN");
                    break;
                case KICK_BY_OTHER_CLIENT:
                    Timber.d("IM kickout by other client received");
                    event.addDetail("code", "KICK_BY_OTHER_CLIENT");
                    break;
                case KICKOUT:
                    Timber.d("IM kickout received");
                    event.addDetail("code", "KICKOUT");
                    LoginSession.logout(null, false);
                    break;
                case PWD_ERROR:
                    event.addDetail("code", "PWD_ERROR");
                    break;
                case VER_ERROR:
                    event.addDetail("code", "VER_ERROR");
                    break;
                case SYNCING:
                    event.addDetail("code", "SYNCING");
                    break;
                case NET_BROKEN:
                    event.addDetail("code", "NET_BROKEN");
                    break;
                case LOGINING:
                    event.addDetail("code", "LOGINING");
                    break;
                case CONNECTING:
                    event.addDetail("code", "CONNECTING");
                    break;
                case LOGINED:
                    event.addDetail("code", "LOGINED");
                    break;
                case INVALID:
                    event.addDetail("code", "INVALID");
                    break;
            }
            event.send();
        }
    };

    public static void init(Context context, String authString) {
        LoginSyncWaiter.getInstance().observeSyncStatus(true);
        UserInfoTasks.observeUserInfoUpdates(true);
        NotifyMessageCenter.getInstance().registerObserver();
        // The user-info cache is rebuilt only when an auth string is given; a null or empty one
        // skips the rebuild.
        if (!TextUtils.isEmpty(authString)) {
            UserInfoTasks.rebuildCache();
        }
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    public static void reinit() {
        if (!hasLoggedOut) {
            return;
        }
        Timber.e("%s ,-----> initWhenReLogin", "MEME-IM");
        // The EmptyMarker is posted on the same executor thread after both observers are
        // registered again, so any subscriber gets it only after re-registration.
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LoginSyncWaiter.getInstance().observeSyncStatus(true);
                NotifyMessageCenter.getInstance().registerObserver();
                EventBus.getDefault().post(MessageModels.create(MessageModels.EmptyMarker.class));
            }
        });
    }

    public static void logout() {
        Timber.e("%s ,-----> logout", "MEME-IM");
        // The flag is set before teardown, so any later reinit call re-registers the sync and
        // notification observers.
        hasLoggedOut = true;
        UserInfoTasks.clearCache();
        LoginSyncWaiter.getInstance().reset();
        NotifyMessageCenter.getInstance().clear();
        NIMClient.getService(AuthService.class).logout();
    }
}
