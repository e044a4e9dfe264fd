/*
 * Runs the floating stream panel as a started service: start, hideStream and destroy pack a
 * command and stream details into an intent, and onStartCommand routes it to show, hide or tear
 * down the panel held by PipManager. After showing, it listens for pushes on the RTM dispatcher to
 * switch the voice engine role, mute audio, change the panel type or close the panel, and it asks
 * the server once whether the stream is still alive. While no activity is started,
 * BackgroundDetectManager's callbacks hide the panel view and keep the service in the foreground
 * with a media-style notification, and the view is restored when an activity starts again. Toasts
 * and panel closes triggered by pushes are posted through ServiceHandler.
 */
package chat.meme.inke.pip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.LiveActionMessage;
import chat.meme.inke.rtm.TextCache;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.thrift.TException;
import com.obterex.rtmGatedPushService;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PictureInPictureService extends Service implements BackgroundDetectManager.OnBackgroundListener, PipPanel.OnPipLifeCycleListener {

    /**
     * Codes carried in the KEY_COMMAND extra; a missing extra reads as 0, which matches none of
     * them, so onStartCommand then does nothing.
     */
    interface Command {
        int CMD_START = 1;
        int CMD_HIDE = 2;
        int CMD_DESTROY = 3;
    }

    private static final String TAG = "PIPService";

    private static final String KEY_COMMAND = "command";

    private static final String KEY_PIP_TYPE = "pip_type";
    private static final String KEY_STREAM_ID = "stream_id";
    private static final String KEY_THUMBNAIL_URL = "thumbnail_url";
    private static final String KEY_COVER_URL = "cover_url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_NICKNAME = "nick_name";
    private static final String KEY_ACTIVITY_INTENT = "activity_intent";

    private static final int REQUEST_CODE = 100;
    private static final int NOTIFICATION_ID = 1902;
    private static final String CHANNEL_ID = "chat.meme.inke.FM_CHANNEL_ID";

    /**
     * Both come from the last start command; pipType is later changed by accept and quit pushes,
     * and handleHideCommand compares streamId and resets it to 0.
     */
    private int pipType;
    private long streamId;

    private ServiceHandler handler;

    /**
     * The current push listener, reassigned on each show and removed from the dispatcher on hide,
     * destroy, stream finish or service destruction.
     */
    private com.obterex.EmptyIfaceImpl pushListener;

    private NotificationManager mNotificationManager;

    /**
     * Created lazily by the first notification built on Android O or later, and released in
     * onDestroy.
     */
    private MediaSessionCompat mediaSession;

    /**
     * True while the foreground notification is meant to be visible; the asynchronous cover load
     * checks it before reposting.
     */
    private boolean notificationShown;

    /**
     * A null context does nothing. The activity intent travels as a parcelable extra and is handed
     * to PipManager.show by showPanel.
     */
    public static void start(Context context, int pipType, long streamId, String thumbnailUrl, String coverUrl, String title, String nickname, Intent intent) {
        if (context != null) {
            Intent service = new Intent(context, PictureInPictureService.class);
            service.putExtra(KEY_PIP_TYPE, pipType);
            service.putExtra(KEY_COMMAND, Command.CMD_START);
            service.putExtra(KEY_STREAM_ID, streamId);
            service.putExtra(KEY_THUMBNAIL_URL, thumbnailUrl);
            service.putExtra(KEY_COVER_URL, coverUrl);
            service.putExtra(KEY_TITLE, title);
            service.putExtra(KEY_NICKNAME, nickname);
            service.putExtra(KEY_ACTIVITY_INTENT, intent);
            context.startService(service);
        }
    }

    /**
     * Hides the panel if the id matches the stream being shown, and destroys it otherwise; see
     * handleHideCommand.
     */
    @Deprecated
    public static void hideStream(Context context, long streamId) {
        if (context != null) {
            Intent service = new Intent(context, PictureInPictureService.class);
            service.putExtra(KEY_COMMAND, Command.CMD_HIDE);
            service.putExtra(KEY_STREAM_ID, streamId);
            context.startService(service);
        }
    }

    /**
     * Closes the panel and stops the service through destroyPanel.
     */
    @Deprecated
    public static void destroy(Context context) {
        if (context != null) {
            Intent service = new Intent(context, PictureInPictureService.class);
            service.putExtra(KEY_COMMAND, Command.CMD_DESTROY);
            context.startService(service);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Created here, so the handler binds to the thread running onCreate, which for a service
        // is the main thread; messages posted from push callbacks then run there.
        handler = new ServiceHandler(this);
        // The service registers itself as the background listener; onDestroy clears it again.
        BackgroundDetectManager.getInstance().setBackgroundListener(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, such as the system can pass when it restarts the service, carries no
        // command, so nothing is done.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        int cmd = intent.getIntExtra(KEY_COMMAND, 0);
        if (cmd == Command.CMD_START) {
            showPanel(intent);
        } else if (cmd == Command.CMD_HIDE) {
            handleHideCommand(intent);
        } else if (cmd == Command.CMD_DESTROY) {
            destroyPanel();
        }
        // Every command returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showPanel(Intent intent) {
        this.pipType = intent.getIntExtra(KEY_PIP_TYPE, 0);
        this.streamId = intent.getLongExtra(KEY_STREAM_ID, 0);

        // A panel that is already showing is hidden first, so the new stream replaces it.
        if (PipManager.getInstance().isShown()) {
            PipManager.getInstance().hidePanel();
        }

        // Any exception from showing the panel, registering the push listener or starting the
        // fetch is printed and the remaining steps are skipped; for example, a failed show leaves
        // no push listener registered.
        try {
            PipManager.getInstance().show(
                    getApplicationContext(),
                    pipType,
                    streamId,
                    intent.getStringExtra(KEY_THUMBNAIL_URL),
                    intent.getStringExtra(KEY_COVER_URL),
                    intent.getStringExtra(KEY_TITLE),
                    intent.getStringExtra(KEY_NICKNAME),
                    (Intent) intent.getParcelableExtra(KEY_ACTIVITY_INTENT));

            // Set after show so the service receives the panel's hide and destroy callbacks.
            PipManager.getInstance().setLifeCycleListener(this);

            registerPushListener();

            fetchSummary(streamId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the stream summary on an IO thread and handles it on the main thread; a stream
     * reported as not alive closes the panel, while a null body or an error leaves it open.
     */
    private void fetchSummary(final long streamId) {
        SimpleSubscriber<LiveStreamSummary2> subscriber = new SimpleSubscriber<LiveStreamSummary2>(this) {
            @Override
            public void onNext(LiveStreamSummary2 bean) {
                super.onNext(bean);
                LiveStreamSummary data = bean != null ? bean.data : null;
                if (data != null) {
                    if (!data.isAlive()) {
                        PipManager.getInstance().destroyPanel();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        ConfigClient.getInstance()
                .getSummary2(streamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Builds a listener that reacts to pushes of types 106, 120 and 103 and registers it; the
     * throws clause lets showPanel's catch handle a failing registration.
     */
    private void registerPushListener() throws TException {
        pushListener = new com.obterex.EmptyIfaceImpl() {
            @Override
            public void push_msg(long from, byte msg_type, String msg_body, long msg_time, int msg_seq) throws TException {
                super.push_msg(from, msg_type, msg_body, msg_time, msg_seq);

                // Direct messages handle only type 106; getString throws when action is missing,
                // and that exception is caught and printed.
                if (msg_type == 106) {
                    try {
                        JSONObject obj = new JSONObject(msg_body);
                        String action = obj.getString("action");
                        if ("chat".equals(action) || "video".equals(action)) {
                            handleAction(action, msg_body);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void push_group_msg(long group, long from, byte msg_type, String msg_body, long msg_time, int msg_seq) throws TException {
                super.push_group_msg(group, from, msg_type, msg_body, msg_time, msg_seq);

                // Group messages treat type 106 as above but read action with optString, so a
                // missing action becomes an empty string that matches no case instead of throwing.
                try {
                    switch (msg_type) {
                        case 106: {
                            JSONObject obj = new JSONObject(msg_body);
                            String action = obj.optString("action");
                            switch (action) {
                                case "chat":
                                case "video":
                                    handleAction(action, msg_body);
                                    break;
                            }
                        }
                        break;

                        // For 120, a streamFinish action stops listening and posts the panel close
                        // to the main thread through the handler; an empty action leaves the
                        // method at once.
                        case 120:
                            LiveActionMessage liveActionMessage = JsonUtils.fromJson(msg_body, LiveActionMessage.class);
                            if (liveActionMessage != null) {
                                String actionType = liveActionMessage.getAction();
                                if (TextUtils.isEmpty(actionType)) {
                                    return;
                                }
                                if (actionType.equals("streamFinish")) {
                                    unregisterPushListener();//取消监听
                                    sendHandlerMessage(ServiceHandler.MSG_DESTROY_PANEL);
                                }
                            }
                            break;

                        // Type 103 bodies are stored in TextCache under their type.
                        case 103:
                            TextCache.getInstance().put(msg_type, msg_body);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Applies one chat or video operation to this user. Each branch compares a uid field
            // of the body with the logged-in user's uid (mute also accepts 0), and missing or
            // malformed fields throw to the caller's catch.
            protected void handleAction(String action, String msg_body) throws Exception {

                if (!"chat".equals(action) && !"video".equals(action)) {
                    return;
                }

                JSONObject json = new JSONObject(msg_body);
                String operator = json.getString("operate");

                // An accept for this user switches the voice engine role on and records panel type
                // 1 both in PipManager and in the local field, which the quit branch later checks.
                if ("accept".equals(operator)) {
                    long guestId = json.getLong("uid");
                    long userId = PersonalInfoHandler.getUserInfo().getUid();
                    if (guestId == userId) {
                        // update client role
                        setClientRole(true);
                        PipManager.getInstance().setPipType(1);
                        pipType = 1;
                    }
                } else if ("mute".equals(operator)) {
                    // The status applies when guestUid is 0 or this user's uid; status 1 passes
                    // true to muteAudioStream, any other value false.
                    if (json.getLong("guestUid") == 0 || json.getLong("guestUid") == PersonalInfoHandler.getUserInfo().getUid()) {
                        setAudioMuted(json.getInt("status") == 1);
                    }
                } else if ("block".equals(operator)) {
                    // A block for this user changes PipManager's type to 2 but leaves the local
                    // pipType and the engine role unchanged.
                    if (json.getLong("guestUid") == PersonalInfoHandler.getUserInfo().getUid()) {
                        PipManager.getInstance().setPipType(2);
                    }
                } else if ("quit".equals(operator)) {
                    // pipType is the field set by the last start command and kept in step by the
                    // accept and quit pushes.
                    if (pipType == 1 && json.getLong("guestUid") == PersonalInfoHandler.getUserInfo().getUid()) {
                        // Reverses an earlier accept: role switched off and type 2 recorded in
                        // both places.
                        setClientRole(false);
                        PipManager.getInstance().setPipType(2);
                        pipType = 2;
                    }
                } else if ("refuse".equals(operator)) {
                    long guestId = json.getLong("uid");
                    long userId = PersonalInfoHandler.getUserInfo().getUid();
                    // Only the panel type changes; the toast goes through the handler because
                    // showToast is marked for worker threads.
                    if (guestId == userId) {
                        PipManager.getInstance().setPipType(2);
                        showToast(R.string.multi_toast4);
                    }
                }
            }

            // Both helpers look up the voice engine through its static accessor on each call.
            private void setClientRole(boolean inMultiVideo) {
                AgoraVoiceLiveEngine voiceLiveEngine = AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication());
                voiceLiveEngine.setClientRole(inMultiVideo);
            }

            private void setAudioMuted(boolean muted) {
                AgoraVoiceLiveEngine audioEngine = AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance());
                audioEngine.muteAudioStream(muted);
            }
        };

        // The listener is kept in the field so unregisterPushListener can remove this same object.
        RtmHandler.getPushDispatcher().registerListener(pushListener);
    }

    /**
     * The field is not cleared, so repeated calls pass the same object to removeListener again.
     */
    private void unregisterPushListener() {
        if (pushListener != null) {
            RtmHandler.getPushDispatcher().removeListener(pushListener);
        }
    }

    /**
     * Used by the destroy command: closes the panel and stops the service directly.
     */
    private void destroyPanel() {
        PipManager.getInstance().destroyPanel();
        stopSelf();
    }

    @Deprecated
    private void handleHideCommand(Intent intent) {
        // Example: with stream 42 shown, a hide command for 42 hides the panel, one for 7 destroys
        // it. Either way streamId becomes 0, so a later hide for any nonzero id destroys; a
        // command without an id reads 0.
        boolean isDiffStream = this.streamId != intent.getLongExtra(KEY_STREAM_ID, 0);
        if (isDiffStream) {
            PipManager.getInstance().destroyPanel();
        } else {
            PipManager.getInstance().hidePanel();
        }
        streamId = 0;
        PipManager.getInstance().setStreamId(streamId);
    }

    @Override
    public void onDestroy() {
        // Clears the background listener, the push listener, the media session and the handler;
        // once the handler is null, sendHandlerMessage and showToast do nothing.
        super.onDestroy();
        BackgroundDetectManager.getInstance().setBackgroundListener(null);

        unregisterPushListener();

        notificationShown = false;
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }

        if (handler != null) {
            // Drops every queued destroy or toast message so none runs after the service is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Posts an empty message to the handler's thread; it does nothing once onDestroy has cleared
     * the handler.
     */
    private void sendHandlerMessage(int what) {
        if (handler != null) {
            Message message = handler.obtainMessage(what);
            message.sendToTarget();
        }
    }

    @WorkerThread
    private void showToast(@StringRes int strRes) {
        if (handler != null) {
            Message message = handler.obtainMessage(ServiceHandler.MSG_SHOW_TOAST);
            Bundle data = new Bundle();
            // The string is resolved here and passed under msg_text, the key ServiceHandler reads
            // back.
            data.putString("msg_text", getString(strRes));
            message.setData(data);
            message.sendToTarget();
        }
    }

    /**
     * A hidden panel stops push handling but keeps the service alive; a destroyed panel also stops
     * the service.
     */
    @Override
    public void onPipHide() {
        unregisterPushListener();
    }

    @Override
    public void onPipDestroy() {
        unregisterPushListener();
        stopSelf();
    }

    /**
     * Acts only when the panel exists and its view is visible, so repeated background callbacks do
     * not rebuild the foreground notification.
     */
    @Override
    public void onBackground() {
        if (PipManager.getInstance().isShown()) {
            View pipView = PipManager.getInstance().getContainerView();
            if (pipView != null && pipView.getVisibility() == View.VISIBLE) {
                pipView.setVisibility(View.GONE);

                // Set before building, because buildNotification starts the cover load, and its
                // callback reposts only while this flag is true.
                notificationShown = true;
                startForeground(NOTIFICATION_ID, buildNotification());
            }
        }
    }

    /**
     * Builds the ongoing notification from PipManager's nickname, title and activity intent. Below
     * Android O, mediaStyle stays null, so no style is set. The first large icon is a bundled
     * drawable, replaced later by the cover if it loads.
     */
    private Notification buildNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(PictureInPictureService.this, CHANNEL_ID);
        android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a media style notification.
            mediaStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle();
            // Errors while creating the media session are printed, and the style is kept without a
            // session token.
            try {
                mediaStyle.setShowCancelButton(true);
                if (mediaSession == null) {
                    mediaSession = new android.support.v4.media.session.MediaSessionCompat(this, TAG);
                }
                android.support.v4.media.session.MediaSessionCompat.Token token = mediaSession.getSessionToken();
                mediaStyle.setMediaSession(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        builder.setStyle(mediaStyle);
        builder.setColorized(true);
        builder.setSmallIcon(R.drawable.ic_logo_white).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        //设置大图标
        //设置标记为一个正在进行的通知
        builder.setOnlyAlertOnce(true).setContentTitle(PipManager.getInstance().getNickname())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notifaction_logo))
                .setOngoing(true);

        String title = PipManager.getInstance().getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setContentText(title);
        }

        Intent intent = PipManager.getInstance().getIntent();
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so a
        // tap carries the current intent's extras.
        if (intent != null) {
            //点击之后的意图
            PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        loadCoverIcon(builder);

        return builder.build();
    }

    /**
     * Prefers the cover URL and falls back to the pic URL; when both are empty, the bundled icon
     * stays. Glide delivers the bitmap later, and the notification is reposted under the same id
     * only if it is still meant to be shown.
     */
    private void loadCoverIcon(final NotificationCompat.Builder builder) {
        String url = PipManager.getInstance().getCoverUrl();
        if (TextUtils.isEmpty(url)) {
            url = PipManager.getInstance().getPicUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            try {
                com.bumptech.glide.Glide.with(StreamingApplication.getContext()).load(ImageLoader.buildUrl(url)).asBitmap().into(new SimpleTarget() {

                    @Override
                    public void onResourceReady(Object resource, GlideAnimation animation) {
                        setCoverBitmap((Bitmap) resource, animation);
                    }

                    public void setCoverBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            builder.setLargeIcon(resource);
                            // onForeground clears this flag, so a load that finishes after
                            // returning to the app does not bring the notification back.
                            if (notificationShown) {
                                mNotificationManager.notify(NOTIFICATION_ID, builder.build());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Created only once; later calls find the channel and skip, and Android keeps the first
        // name and importance for an existing channel.
        if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID, "MEME_FM_Channel_ID", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Chanel ID for MEME FM");
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }


    /**
     * Clears the flag and removes the foreground notification before restoring the view; the view
     * is shown again only if the panel still exists.
     */
    @Override
    public void onForeground() {
        notificationShown = false;
        stopForeground(true);
        if (PipManager.getInstance().isShown()) {
            View pipView = PipManager.getInstance().getContainerView();
            if (pipView != null && pipView.getVisibility() != View.VISIBLE) {
                pipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs messages on the thread that created it. It holds the service weakly, so a queued toast
     * is dropped once the service is collected; closing the panel does not depend on that
     * reference.
     */
    private static class ServiceHandler extends Handler {

        private static final int MSG_DESTROY_PANEL = 1;
        private static final int MSG_SHOW_TOAST = 2;

        private final WeakReference<PictureInPictureService> serviceRef;

        public ServiceHandler(PictureInPictureService service) {
            super();
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_DESTROY_PANEL:
                    PipManager.getInstance().destroyPanel();
                    break;

                case MSG_SHOW_TOAST:
                    PictureInPictureService service = serviceRef.get();
                    if (service != null) {
                        String text = msg.getData().getString("msg_text");
                        if (text != null) {
                            Toast.makeText(service, text, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }
}
