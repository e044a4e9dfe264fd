package chat.meme.inke.im.network;

import android.text.TextUtils;

import app.log.Logger2;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.ImSession;
import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.model.IRecentContact;
import chat.meme.inke.im.model.ISessionType;
import chat.meme.inke.im.notification.NotifyMessageCenter;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * IM operations over the NIM SDK: login with the token from service/getToken, black list, unread
 * counts and conversations. The IM account of a user is the uid as text.
 */
public class IMRequest {

    /**
     * Asks the server for the user's IM token, keeps it with the saved login and logs in to IM.
     */
    public static void fetchImToken(final long uid) {
        FpnnClient.getIMToken(Schedulers.io(), Schedulers.io(), new UidParams(uid), new SimpleSubscriber<ObjectReturn<IMTokenResponse>>(StreamingApplication.getContext()) {
            @Override
            public void onNext(ObjectReturn<IMTokenResponse> result) {
                super.onNext(result);
                IMTokenResponse response = result == null ? null : result.getReturnObject(IMTokenResponse.class);
                if (response == null || TextUtils.isEmpty(response.token)) {
                    Logger2.e("%s fetchImToken: no token", "MEME-IM");
                    return;
                }
                synchronized (SettingsHandler.class) { // a login saved meanwhile is not replaced by this older one
                    LoginResponse loginResponse = SettingsHandler.getLoginResponse();
                    if (loginResponse == null || loginResponse.getUid() != uid) {
                        return; // another user logged in (or none is) since the token was asked for
                    }
                    loginResponse.setImToken(response.token);
                    SettingsHandler.saveLoginResponse(loginResponse);
                }
                login(uid, response.token);
            }
        });
    }

    /**
     * Logs in to IM when a user is logged in and IM is neither logged in nor logging in: with the
     * saved token, or with a fresh one when none is saved.
     */
    public static void checkImLoginState() {
        long uid = LoginSession.getUid();
        if (uid <= 0) {
            return;
        }
        StatusCode status = NIMClient.getStatus();
        if (status == StatusCode.LOGINED || status == StatusCode.LOGINING
                || status == StatusCode.SYNCING || status == StatusCode.CONNECTING) {
            return;
        }
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null && !TextUtils.isEmpty(loginResponse.getImToken())) {
            login(uid, loginResponse.getImToken());
        } else {
            fetchImToken(uid);
        }
    }

    private static void login(long uid, String token) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(uid), token)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                ImSession.reinit();
            }

            @Override
            public void onFailed(int code) {
                Logger2.e("%s im login failed: %d", "MEME-IM", code);
            }

            @Override
            public void onException(Throwable throwable) {
                Logger2.e(throwable);
            }
        });
    }

    /**
     * Unread private messages or unread notifications.
     */
    public static boolean hasUnreadMessages() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0
                || NotifyMessageCenter.getInstance().getUnreadCount() > 0;
    }

    public static boolean isInBlackList(String account) {
        return NIMClient.getService(FriendService.class).isInBlackList(account);
    }

    public static List<String> getBlackList() {
        return NIMClient.getService(FriendService.class).getBlackList();
    }

    public static void addToBlackList(String account, RequestCallback<Void> callback) {
        NIMClient.getService(FriendService.class).addToBlackList(account).setCallback(callback);
    }

    public static void removeFromBlackList(String account, RequestCallback<Void> callback) {
        NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(callback);
    }

    public static void clearChatHistory(String account) {
        NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
    }

    public static void clearUnreadCount(String contactId, ISessionType sessionType) {
        SessionTypeEnum type = sessionType != null && sessionType.getType() instanceof SessionTypeEnum
                ? (SessionTypeEnum) sessionType.getType() : SessionTypeEnum.P2P;
        NIMClient.getService(MsgService.class).clearUnreadCount(contactId, type);
    }

    /**
     * Deletes the conversation (the SDK's observer then clears its history) and tells the lists
     * which row went (MessageModels.SessionPosition).
     */
    public static void deleteRecentContact(int position, IRecentContact recentContact) {
        if (recentContact == null) {
            return;
        }
        if (recentContact.getModule() instanceof RecentContact) {
            NIMClient.getService(MsgService.class).deleteRecentContact((RecentContact) recentContact.getModule());
        }
        MessageModels.SessionPosition event = new MessageModels.SessionPosition();
        event.sessionId = recentContact.getContactId();
        event.position = position;
        EventBus.getDefault().post(event);
    }
}
