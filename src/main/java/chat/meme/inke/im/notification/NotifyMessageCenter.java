package chat.meme.inke.im.notification;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.log.Logger2;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.SingleThreadExecutor;
import chat.meme.inke.im.notification.message.CommentNotifyMessage;
import chat.meme.inke.im.notification.message.CommentNotifyMessageAdapter;
import chat.meme.inke.im.notification.message.FollowNotifyMessage;
import chat.meme.inke.im.notification.message.FollowNotifyMessageAdapter;
import chat.meme.inke.im.notification.message.IMNotifyMessage;
import chat.meme.inke.im.notification.message.LikeNotifyMessage;
import chat.meme.inke.im.notification.message.LikeNotifyMessageTable;
import chat.meme.inke.utils.LoginSession;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The interaction notifications (comment, like, follow) that arrive as IM custom notifications
 * with a JSON body. They are stored per logged-in user (ownId) and read back newest first.
 */
public class NotifyMessageCenter {
    private static final NotifyMessageCenter instance = new NotifyMessageCenter();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Observer<CustomNotification> notificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            onNotification(notification);
        }
    };

    public interface QueryResultCallback<T> {
        void onResult(List<T> result);
    }

    /**
     * Unread counts by type, posted whenever they change.
     */
    public static class UnreadSummary {
        public int comment;
        public int like;
        public int follow;

        public int total() {
            return comment + like + follow;
        }
    }

    public static NotifyMessageCenter getInstance() {
        return instance;
    }

    public void registerObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, true);
    }

    public void clear() {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, false);
    }

    private void onNotification(CustomNotification notification) {
        IMNotifyMessage message = IMNotifyMessage.convert(notification.getContent());
        if (message == null) {
            Logger2.e("%s unknown notification: %s", "MEME-IM", notification.getContent());
            return;
        }
        message.ownId = ownId();
        message.readState = false;
        if (message.time == 0) {
            message.time = notification.getTime();
        }
        if (TextUtils.isEmpty(message.fromAccount)) {
            message.fromAccount = notification.getFromAccount();
        }
        message.saveToLocal();
        EventBus.getDefault().post(MessageModels.create(MessageModels.EmptyPayload.class));
        EventBus.getDefault().post(getUnreadSummary());
    }

    private static String ownId() {
        return String.valueOf(LoginSession.getUid());
    }

    private static Class<? extends IMNotifyMessage> tableOf(String type) {
        switch (type) {
            case IMNotifyMessage.OPERATE_TYPE_COMMENT:
                return CommentNotifyMessage.class;
            case IMNotifyMessage.OPERATE_TYPE_LIKE:
                return LikeNotifyMessage.class;
            case IMNotifyMessage.OPERATE_TYPE_FOLLOW:
                return FollowNotifyMessage.class;
            default:
                return null;
        }
    }

    private static Property<String> ownIdOf(Class<?> table) {
        if (table == CommentNotifyMessage.class) {
            return CommentNotifyMessageAdapter.ownId;
        } else if (table == LikeNotifyMessage.class) {
            return LikeNotifyMessageTable.ownIdProperty;
        }
        return FollowNotifyMessageAdapter.ownId;
    }

    /**
     * The current user's messages of one type, newest first; empty for an unknown type.
     */
    private <T extends IMNotifyMessage> List<T> queryAll(Class<T> table) {
        List<T> list = new ArrayList<>();
        if (table == null) {
            return list;
        }
        try {
            list.addAll(SQLite.select().from(table).where(ownIdOf(table).eq(ownId())).queryList());
        } catch (Exception e) {
            Logger2.e(e);
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return Long.compare(o2.time, o1.time);
            }
        });
        return list;
    }

    private <T extends IMNotifyMessage> void queryPage(final Class<T> table, final int pageSize, final int page, final QueryResultCallback<T> callback) {
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<T> all = queryAll(table);
                int from = Math.max(0, page) * pageSize;
                final List<T> result = from >= all.size() ? new ArrayList<T>()
                        : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public void queryCommentMessagesPage(int pageSize, int page, QueryResultCallback<CommentNotifyMessage> callback) {
        queryPage(CommentNotifyMessage.class, pageSize, page, callback);
    }

    public void queryLikeMessagesPage(int pageSize, int page, QueryResultCallback<LikeNotifyMessage> callback) {
        queryPage(LikeNotifyMessage.class, pageSize, page, callback);
    }

    public void queryFollowMessagesPage(int pageSize, int page, QueryResultCallback<FollowNotifyMessage> callback) {
        queryPage(FollowNotifyMessage.class, pageSize, page, callback);
    }

    public int getUnreadCountByType(String type) {
        int count = 0;
        for (IMNotifyMessage message : queryAll(tableOf(type))) {
            if (!message.readState) {
                count++;
            }
        }
        return count;
    }

    public int getUnreadCount() {
        return getUnreadSummary().total();
    }

    public UnreadSummary getUnreadSummary() {
        UnreadSummary summary = new UnreadSummary();
        summary.comment = getUnreadCountByType(IMNotifyMessage.OPERATE_TYPE_COMMENT);
        summary.like = getUnreadCountByType(IMNotifyMessage.OPERATE_TYPE_LIKE);
        summary.follow = getUnreadCountByType(IMNotifyMessage.OPERATE_TYPE_FOLLOW);
        return summary;
    }

    /**
     * The newest message of any type, or null when there is none.
     */
    public IMNotifyMessage getLatestMessage() {
        IMNotifyMessage latest = null;
        for (String type : new String[]{IMNotifyMessage.OPERATE_TYPE_COMMENT, IMNotifyMessage.OPERATE_TYPE_LIKE, IMNotifyMessage.OPERATE_TYPE_FOLLOW}) {
            List<? extends IMNotifyMessage> list = queryAll(tableOf(type));
            if (!list.isEmpty() && (latest == null || list.get(0).time > latest.time)) {
                latest = list.get(0);
            }
        }
        return latest;
    }

    /**
     * The line the message list shows for a notification, e.g. "Anna liked your moment".
     */
    public String getNotifyText(IMNotifyMessage message) {
        android.content.Context context = StreamingApplication.getMultiLangContext();
        if (message instanceof CommentNotifyMessage) {
            CommentNotifyMessage comment = (CommentNotifyMessage) message;
            int action = comment.replyTo == LoginSession.getUid() ? R.string.reply_to_me : R.string.comment_on_me;
            return message.getName() + " " + context.getString(action) + ": " + (comment.content == null ? "" : comment.content);
        } else if (message instanceof LikeNotifyMessage) {
            return context.getString(R.string.likes_you, message.getName());
        } else if (message instanceof FollowNotifyMessage) {
            return message.getName() + " " + context.getString(R.string.follow_you);
        }
        return "";
    }

    /**
     * Marks the current user's messages of one type read; with notify, tells the lists.
     */
    public void markTypeAsRead(String type, boolean notify) {
        for (IMNotifyMessage message : queryAll(tableOf(type))) {
            if (!message.readState) {
                message.readState = true;
                message.update();
            }
        }
        if (notify) {
            EventBus.getDefault().post(MessageModels.create(MessageModels.EmptyPayload.class));
            EventBus.getDefault().post(getUnreadSummary());
        }
    }

    /**
     * Deletes the current user's messages of one type.
     */
    public void clearByType(String type) {
        Class<? extends IMNotifyMessage> table = tableOf(type);
        if (table == null) {
            return;
        }
        SQLite.delete(table).where(ownIdOf(table).eq(ownId())).execute();
        EventBus.getDefault().post(MessageModels.create(MessageModels.EmptyPayload.class));
        EventBus.getDefault().post(getUnreadSummary());
    }
}
