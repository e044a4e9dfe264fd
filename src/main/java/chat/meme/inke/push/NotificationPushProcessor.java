/*
 * Turns a parsed push into a system notification. processPushMessage raises the launcher badge
 * when the app is in the background and records a push_get trace event. It adds a push_show event
 * when the system allows notifications, then picks a notification id and a PendingIntent.
 * showNotificationWithPortrait fetches the sender portrait and hands it to showNotification, which
 * builds the notification, creates the channel on newer Android versions and posts it. When a big
 * picture is wanted, it is fetched on a new thread first. The static notificationId counter is
 * shared by every instance and moves forward once per non-live push.
 */
package chat.meme.inke.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.link.SchemaType;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.LocationUtils;
import chat.meme.inke.utils.TraceUtils;

import com.bumptech.glide.Glide;
import timber.log.Timber;

public class NotificationPushProcessor implements PushMessageProcessor {
    /**
     * Filler for the trace-event slots that this class has no value for.
     */
    public static final String EMPTY = "";
    /**
     * Next id for non-live notifications, starting at 0. It also serves as the PendingIntent
     * request code, so each such notification keeps its own extras.
     */
    private static int notificationId = 0;
    /**
     * Channel id given to the builder on every version; on Android 8.0 and later the channel is
     * created under it before posting.
     */
    private static final String CHANNEL_ID = "MEME_PUSH_CHANNEL_ID";
    private static final String CHANNEL_NAME = "MeMeLive";
    private Context context;

    public NotificationPushProcessor(Context context) {
        this.context = context;
    }

    @Override
    public void processPushMessage(PushBundle pushBundle) {

        // A showFlag of 0 drops the push entirely: no badge change, no trace and no notification.
        if (pushBundle.showFlag == 0) {
            return;
        }

        // Badge failures are only logged, so tracing and display still go ahead.
        try {
            // Raise the launcher badge count while the app is in the background
            if (TimerManager.isInBackground()) {
                // The stored count is read, incremented, applied and written back; for example, a
                // stored 2 puts 3 on the icon and saves 3.
                int pointSize = SettingsHandler.getPushPoint();
                pointSize++;
                me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, pointSize);
                SettingsHandler.setPushPoint(pointSize);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        // Recorded for every push that passes the showFlag check, whether or not the user allowed
        // notifications; "backend" marks the background state.
        TraceUtils.traceCustomEventWithItems("push_get",
                RtmHandler.getHostId(),
                RtmHandler.getCurrentStreamId(),
                TimerManager.isInBackground() ? "backend"
                        : "foreground"
                , EMPTY
                , 0l
                , EMPTY
                , pushBundle.type
                , EMPTY
                , EMPTY
                , EMPTY
                , EMPTY
                , String.valueOf(pushBundle.pushId)
                , String.valueOf(pushBundle.streamId)
                , EMPTY
                , EMPTY, EMPTY, 0, 0, 0, 0,0);
        Timber.d("GCM onMessageReceived, schema schemaType is %s", pushBundle.schemaType.name());
        // push_show follows the system-level notification setting only; the notification below is
        // posted either way.
        if(areNotificationsEnabled()){
            TraceUtils.traceCustomEventWithItems("push_show",
                    RtmHandler.getHostId(),
                    RtmHandler.getCurrentStreamId(),
                    TimerManager.isInBackground() ? "backend"
                            : "foreground"
                    , EMPTY
                    , 0l
                    , EMPTY
                    , pushBundle.type
                    , EMPTY
                    , EMPTY
                    , EMPTY
                    , EMPTY
                    , String.valueOf(pushBundle.pushId)
                    , String.valueOf(pushBundle.streamId)
                    , EMPTY
                    , EMPTY, EMPTY, 0, 0, 0, 0, 0);
        }
        if (pushBundle.schemaType == SchemaType.SCHEMA_WATCH_LIVE) {
            // One notification per broadcaster, so a newer live push replaces the older one
            // The top bit is set so these ids stay negative, apart from the counter's values
            int id = (int) (pushBundle.uid | 0x80000000L);
            // Reusing the uid-based id as the request code means a newer push from the same
            // broadcaster overwrites the extras of the existing PendingIntent through
            // FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = buildPendingIntent(pushBundle, id);
            // Live pushes may arrive without text, so buildContent supplies a fallback line; other
            // types show their content as is.
            String info = buildContent(pushBundle);
            showNotificationWithPortrait(id, pushBundle.title, info, pushBundle.portrait, pushBundle.bigUrl, pendingIntent);
        } else {
            PendingIntent pendingIntent = buildPendingIntent(pushBundle, notificationId);
            showNotificationWithPortrait(notificationId, pushBundle.title, pushBundle.content, pushBundle.portrait, pushBundle.bigUrl, pendingIntent);
            // Advanced after the call, so the next non-live push gets a fresh id and request code.
            notificationId++;
        }
    }

    /**
     * Opens PushDispatchActivity with the whole bundle under the "data" extra. Android ignores
     * extras when it compares PendingIntents, so requestCode is what keeps two pushes from sharing
     * one.
     */
    private PendingIntent buildPendingIntent(PushBundle bundle, int requestCode) {
        Intent intent = new Intent(context, PushDispatchActivity.class);
        intent.putExtra("data", bundle);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK finishes
        // the app's existing task so dispatch starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Asks the system whether the user has blocked notifications for the app, using the
     * application context rather than the one passed to the constructor.
     */
    private boolean areNotificationsEnabled() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(StreamingApplication.getContext());
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * Returns content when it is non-empty. Otherwise it fills push_msg_live with the nickname and
     * a place: the bundle's location if given, else the admin area resolved from its latitude and
     * longitude.
     */
    public String buildContent(PushBundle pushBundle) {
        String info = pushBundle.content;
        if (TextUtils.isEmpty(info)) {
            if (TextUtils.isEmpty(pushBundle.location)) {
                info = String.format(context.getString(R.string.push_msg_live), pushBundle.nickname, LocationUtils.getAdminArea(context, pushBundle.latitude, pushBundle.longitude));
            } else {
                info = String.format(context.getString(R.string.push_msg_live), pushBundle.nickname, pushBundle.location);
            }
        }
        return info;
    }

    /**
     * A null largeIcon falls back to the app logo, and a null pendingIntent leaves the
     * notification with no tap action. With a non-empty bigUrl on API 16 and later, posting
     * happens on a new thread, so this method can return before the notification appears.
     */
    private void showNotification(int id, String title, final String content, final String bigUrl, Bitmap largeIcon, PendingIntent pendingIntent) {
        if (largeIcon == null) {
            largeIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_notifaction_logo);
        }

        final NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri
                (RingtoneManager.TYPE_NOTIFICATION);
        // An empty title is replaced by the start_live_notification string. The vibrate pattern
        // waits 100 ms, then vibrates for 800 ms. PRIORITY_MAX matters below Android 8.0; from 8.0
        // on, the channel's IMPORTANCE_HIGH decides instead.
        final NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context, CHANNEL_ID)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.start_live_notification) : title)
                .setLargeIcon(largeIcon)
                .setContentText(content)
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{100, 800})
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true);

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        // Full-color logo below API 21, white logo from 21 on, where the system draws small icons
        // as a silhouette.
        if (Build.VERSION.SDK_INT < 21) {
            builder.setSmallIcon(R.drawable.ic_notifaction_logo);
        } else {
            builder.setSmallIcon(R.drawable.ic_logo_white);
        }

        if (notificationManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists makes no duplicate, so doing it
                    // on every post is allowed.
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
                if (!TextUtils.isEmpty(bigUrl) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The big picture is loaded synchronously, so it is fetched off the calling thread
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Notification notification;
                            try {
                                // Blocks this worker thread until Glide loads the image scaled to
                                // 566x238, or throws.
                                Bitmap bigPicture = Glide.with(context).load(ImageLoader.getLoadUrl(bigUrl)).asBitmap()
                                        .into(566, 238).get();
                                if (bigPicture != null) {
                                    // BigPictureStyle wraps the same builder, so the title, text
                                    // and intent set above carry over.
                                    notification = new android.support.v4.app.NotificationCompat.BigPictureStyle(builder)
                                            .bigPicture(bigPicture)
                                            .build();
                                } else {
                                    notification = builder.build();
                                }
                            } catch (Exception e) {
                                // A failed load still posts the notification, just without the
                                // picture.
                                notification = builder.build();
                            }
                            // Posting under an id already on screen replaces that notification.
                            notificationManager.notify(id, notification);
                        }
                    };
                    new Thread(r).start();

                } else {
                    // Used when there is no big picture or the API level is below 16; the
                    // notification is posted right away on the calling thread.
                    notificationManager.notify(id, builder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the portrait as a 160x160 bitmap with a blocking Glide call on the calling thread.
     * An empty portrait or a failed load leaves largeIcon null, so showNotification uses the logo
     * instead.
     */
    private void showNotificationWithPortrait(int id, String title, String content, String portrait,
                                              String bigUrl, PendingIntent pendingIntent) {
        Bitmap largeIcon = null;
        try {
            if (!TextUtils.isEmpty(portrait)) {
                largeIcon = Glide.with(context).load(ImageLoader.getLoadUrl(portrait))
                        .asBitmap().into(160, 160).get();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        showNotification(id, title, content, bigUrl, largeIcon, pendingIntent);
    }

}
