/*
 * Works as an invisible trampoline for a tapped push notification. It shrinks its window to 1x1,
 * reads the PushBundle extra "data", records a push_click trace event, and routes on schemaType to
 * the home screen, a web page, a profile, a live stream, the coin purchase screen or the message
 * list. It finishes in onCreate whatever happens. Nothing is opened while the current user is
 * hosting a live stream. Every route starts its target through startWithMessageId, which adds the
 * message id and FLAG_ACTIVITY_NEW_TASK.
 */
package chat.meme.inke.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.log.Logger2;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.cache.ReviveInfoCache;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.link.SchemaType;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.pay.ui.MyMCoinActivity;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

public class PushDispatchActivity extends FragmentActivity {

    /**
     * Extra name under which each started screen receives the push message id.
     */
    final String msgIdKey = "msgid";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from sizing or dispatch is logged and the activity still finishes, so it
        // never stays on screen.
        try {
            // 窗口缩成左上角 1x1，界面不可见
            Window window = getWindow();
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            params.height = 1;
            params.width = 1;
            window.setAttributes(params);
            Intent intent = getIntent();
            dispatchIntent(intent);
            finish();
        } catch (Exception e) {
            Logger2.e(e);
            finish();
        }
    }

    private void dispatchIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        // A nonzero host id equal to the signed-in user's uid means this user is hosting a live
        // stream, so the tap only shows a toast and nothing is opened.
        if (RtmHandler.getHostId() != 0 && RtmHandler.getHostId() == PersonalInfoHandler.getUserInfo().getUid()) {
            MemeToast.makeText(this,
                    getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();
            return;
        }

        PushBundle bundle = intent.getParcelableExtra("data");
        if (bundle == null) {
            return;
        }

        // The trace is sent before routing, so it is recorded even when the route later falls back
        // to home or opens nothing.
        TraceUtils.traceCustomEventWithItems("push_click",
                RtmHandler.getHostId(),
                RtmHandler.getCurrentStreamId(),
                TimerManager.isInBackground() ? "backend" : "foreground",
                "", 0, String.valueOf(bundle.messageId), bundle.type, "", "", "",
                "", String.valueOf(bundle.pushId), String.valueOf(bundle.streamId) , "" ,
                "" ,"", 0, 0 ,0 ,0 ,0);

        // Schema types without a case here open nothing; the message-list case falls through to
        // default, which only breaks.
        switch (bundle.schemaType) {
            case SCHEMA_OPEN_HOME:
                openHome(bundle.messageId);
                break;
            case SCHEMA_NAVIGATE_URL:
                openUrl(bundle);
                break;
            case SCHEMA_PROFILE:
                openProfile(bundle);
                break;
            case SCHEMA_WATCH_LIVE:
                openWatchLive(bundle);
                break;
            case SCHEMA_PURCHASE:
                openPurchase(bundle);
                break;
            case SCHEMA_OPEN_MESSAGE_LIST:
                openMessageList(bundle.messageId);
            default:
                break;
        }
    }

    private void openHome(long messageId) {
        Intent intent = new Intent(PushDispatchActivity.this, MainActivity.class)
                .putExtra("main_act_from_where", this.getClass().getName());
        //标识前后台
        intent.putExtra("KEY_FORGROUND_SOURCE", "notification");
        // Same MainActivity launch as openMessageList but without a tab index, and the fallback
        // target for failed profile and live routes.
        startWithMessageId(intent, messageId);
    }

    private void openUrl(PushBundle bundle) {
        // The schema string must be strictly longer than the URL schema prefix, or there is no URL
        // to open.
        if (bundle.extra.length() <= SchemaType.SCHEMA_NAVIGATE_URL.getPatternLength()) {
            return;
        }
        // Example: with a prefix of length 10 and an extra of length 25, the last 15 characters
        // form the URL.
        String url = bundle.extra.substring(SchemaType.SCHEMA_NAVIGATE_URL.getPatternLength());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        startWithMessageId(BannerNotificationActivity.newIntent(this, url), bundle.messageId);
    }

    private void openProfile(PushBundle bundle) {
        long uid = 0;
        try {
            // The text after the profile prefix is parsed as a uid; a parse failure leaves uid at
            // 0.
            uid = Long.parseLong(bundle.extra.substring(SchemaType.SCHEMA_PROFILE.getPatternLength()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A uid of zero or less, including a failed parse, falls back to home.
        if (uid <= 0) {
            openHome(bundle.messageId);
            return;
        }

        Intent intent = GeneralUserInfoActivity.createIntent(PushDispatchActivity.this, uid);
        if (intent != null) {
            startWithMessageId(intent, bundle.messageId);
        }
    }

    private void openWatchLive(PushBundle bundle) {

        long uid = bundle.uid;
        // The bundle's own uid is preferred, and the schema string is parsed only when that uid is
        // not positive.
        if (uid <= 0 && !TextUtils.isEmpty(bundle.extra)) {
            try {
                uid = Long.parseLong(bundle.extra.substring(SchemaType.SCHEMA_WATCH_LIVE.getPatternLength()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A negative uid goes straight home; a uid of 0 passes here but buildWatchLiveIntent
        // returns null for it, which also leads home.
        if (uid < 0) {
            openHome(bundle.messageId);
            return;
        }

        // 缓存ReviveInfo
        ReviveInfoCache.ReviveInfo reviveInfo
                = new ReviveInfoCache.ReviveInfo(bundle.uid, bundle.h5url, bundle.reviveUrl);
        // The revive info is cached under bundle.uid before the intent is built, so it is stored
        // even when the route falls back to home.
        ReviveInfoCache.getInstance().put(reviveInfo);

        Intent intent = buildWatchLiveIntent(uid);
        if (intent != null) {
            startWithMessageId(intent, bundle.messageId);
        } else {
            openHome(bundle.messageId);
        }
    }

    private Intent buildWatchLiveIntent(long uid) {
        // Returns null for a uid of zero or less, or when there is no application instance to
        // address the service by.
        if (uid <= 0) {
            return null;
        }

        if (StreamingApplication.getInstance() == null) {
            return null;
        }

        // The service request is not started here; it rides as an extra on the MainActivity
        // intent, keyed by StreamService's class name.
        final Intent streamIntent = new Intent();
        streamIntent.putExtra("StreamService.service_type", 100009);
        streamIntent.putExtra("StreamService.service_data", uid);
        streamIntent.putExtra("open_stream_type", 1002);
        streamIntent.setClass(StreamingApplication.getInstance(), StreamService.class);
        final Intent mainIntent = new Intent(PushDispatchActivity.this, MainActivity.class);
        //标识前后台
        mainIntent.putExtra("KEY_FORGROUND_SOURCE", "notification");
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra(StreamService.class.getName(), streamIntent);
        mainIntent.putExtra("main_act_from_where", PushDispatchActivity.this.getClass().getName());
        return mainIntent;
    }

    private void openPurchase(PushBundle bundle) {
        Intent intent = new Intent(PushDispatchActivity.this, MyMCoinActivity.class);
        startWithMessageId(intent, bundle.messageId);
    }

    private void startWithMessageId(Intent i, long messageId) {
        // Every route ends here, so each target gets the message id under msgIdKey and is started
        // in a new task.
        i.putExtra(msgIdKey, messageId);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /*
     * 点击 Push 跳转 消息列表
     */
    private void openMessageList(long messageId) {
        Intent intent = new Intent(PushDispatchActivity.this, MainActivity.class)
                .putExtra("main_act_from_where", this.getClass().getName());
        //标识前后台
        intent.putExtra("KEY_FORGROUND_SOURCE", "notification");
        // Same launch as openHome plus the openHomeTabIndex extra set to messageList.
        intent.putExtra("openHomeTabIndex", "messageList");
        startWithMessageId(intent, messageId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both lifecycle hooks turn off the window animations so the short-lived trampoline is not
        // seen opening or closing.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }
}
