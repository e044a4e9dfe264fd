package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.view.dialog.UserInfoDialog;
import server.StubServer;

/**
 * The live-room screens as a person meets them: the viewer's room with its chat rows, the host's
 * user card and its VIP entrance slots, and the caster's room with its settings panel, whose
 * live the back button ends after asking, and a second live after it; a host who signed in
 * after another user logged out shares their own page when going live.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomScreensTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @After
    public void logOut() throws Exception {
        ServerLogin.logOut();
    }

    @Test
    public void aViewerSeesChatOpensTheHostCardAndLeaves() throws Exception {
        long host = ServerLogin.logIn(server, "13800000191");
        String hostName = ServerLogin.awaitProfile().getNickName();
        ServerLogin.logIn(server, "13800000192");
        Application app = RuntimeEnvironment.getApplication();
        StreamFeed feed = new StreamFeed();
        feed.setUid(host);
        feed.setStreamId(91919L);
        feed.setStreamUrl("rtmp://127.0.0.1:1/live/91919");
        feed.setAlive(true);
        ActivityController<AudienceActivity> controller =
                Robolectric.buildActivity(AudienceActivity.class, AudienceActivity.newIntent(app, feed)).setup();
        AudienceActivity room = controller.get();

        // A chat line in the room gets its row.
        RecyclerView chat = room.findViewById(R.id.reaction_view);
        room.enqueueMessage(new ChatMessage2(host, hostName, 3, null, 0, "hello room"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ServerLogin.await("no chat row", () -> chat.getChildCount() > 0);
        TextView line = chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.chat_message);
        assertTrue(line.getText().toString(), line.getText().toString().contains("hello room"));

        // The host's card opens from the host's name panel, tapped where the room shows it.
        tap(room, room.findViewById(R.id.portrait_panel));
        ServerLogin.await("no user card", () -> ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        View groupChatButtons = card.findViewById(R.id.group_chat_btn_container);
        assertNotNull(groupChatButtons.findViewById(R.id.iv_mute));
        assertNotNull(groupChatButtons.findViewById(R.id.iv_block));
        card.dismiss();

        ViewGroup vip = room.findViewById(R.id.vipviewer_view);
        assertNotNull(vip.findViewById(R.id.item_vipviewer_view_top));
        controller.pause().stop().destroy();
        assertTrue(room.isDestroyed());
    }

    @Test
    public void theCastButtonOpensTheCastersRoomWithItsSettings() throws Exception {
        ServerLogin.logIn(server, "13800000193");
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class,
                CastActivity.newIntent(RuntimeEnvironment.getApplication(), CastSettingsPanel.CAST_TYPE_LIVE)).setup();
        CastActivity room = controller.get();

        View settings = room.findViewById(R.id.set_cast_view);
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertNotNull(settings.findViewById(R.id.beauti_container));
        assertNotNull(room.findViewById(R.id.btn_letter));
        controller.pause().stop().destroy();
    }

    @Test
    public void aHostEndsALiveWithTheBackButtonAndGoesLiveAgain() throws Exception {
        ServerLogin.logIn(server, "13800000194");
        ServerLogin.awaitProfile();
        long before = RtmHandler.getCurrentStreamId();
        ActivityController<CastActivity> first = goLive("first live");
        ServerLogin.await("the first live is not on", () -> RtmHandler.getCurrentStreamId() != before
                && isOn(RtmHandler.getCurrentStreamId()));
        long one = RtmHandler.getCurrentStreamId();

        // The back button asks before it ends the live.
        first.get().onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the back button asked nothing", ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerLogin.await("the first live did not end", () -> !isOn(one));
        first.pause().stop().destroy();

        ActivityController<CastActivity> second = goLive("second live");
        ServerLogin.await("the second live is not on", () -> RtmHandler.getCurrentStreamId() > one
                && isOn(RtmHandler.getCurrentStreamId()));
        // On air, the room's wishes control opens the wish panel.
        ServerLogin.await("no wishes control", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return second.get().wishTaskManager != null && second.get().findViewById(R.id.iv_vcurrency).isShown();
        });
        tap(second.get(), second.get().findViewById(R.id.iv_vcurrency));
        assertTrue(second.get().findViewById(R.id.wish_task_bottom_view).isShown());
        second.get().finish();
        second.pause().stop().destroy();
    }

    @Test
    public void aHostSignedInAfterAnotherUserSharesTheirOwnPage() throws Exception {
        ServerLogin.logIn(server, "13800000195");
        ServerLogin.awaitProfile();
        ServerLogin.await("no share page", () -> PersonalInfoHandler.getSharedUrl() != null);
        ServerLogin.logOut();
        long host = ServerLogin.logIn(server, "13800000196");
        ServerLogin.awaitProfile();
        ServerLogin.await("no share page", () -> PersonalInfoHandler.getSharedUrl() != null);
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class,
                CastActivity.newIntent(RuntimeEnvironment.getApplication(), CastSettingsPanel.CAST_TYPE_LIVE)).setup();
        CastActivity cast = controller.get();
        ServerLogin.await("the stream status", () -> cast.streamStatusFetched);
        cast.findViewById(R.id.twitter_share).performClick();
        cast.findViewById(R.id.set_cast_button).performClick();
        ServerLogin.await("nothing was shared", () -> shadowOf(cast).peekNextStartedActivity() != null);
        String shared = Uri.parse(shadowOf(cast).getNextStartedActivity().getDataString()).getQueryParameter("url");
        assertTrue(shared, shared.contains("/share/" + host));
        cast.finish();
        controller.pause().stop().destroy();
    }

    /** The host's cast screen for a video live, started with the title and no share. */
    public static ActivityController<CastActivity> goLive(String title) throws Exception {
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class,
                CastActivity.newIntent(RuntimeEnvironment.getApplication(), CastSettingsPanel.CAST_TYPE_LIVE)).setup();
        CastActivity cast = controller.get();
        ((EditText) cast.findViewById(R.id.et_title)).setText(title);
        ServerLogin.await("the stream status", () -> cast.streamStatusFetched);
        View facebook = cast.findViewById(R.id.facebook_share);
        if (facebook.getAlpha() == 1f) {
            facebook.performClick(); // the chosen share (shown undimmed) is turned off
        }
        tap(cast, cast.findViewById(R.id.set_cast_button));
        return controller;
    }

    /**
     * A finger's tap at the middle of the view as the window lays it out: a control under another,
     * past the window's edge or of 0 px is missed, as a person misses it.
     */
    public static void tap(Activity activity, View view) {
        tap(activity.getWindow().getDecorView(), view);
    }

    /** The same tap in another window (a dialog's, a floating window's), given its root view. */
    public static void tap(View window, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the server has the live on. */
    private static boolean isOn(long streamId) {
        return ConfigClient.getInstance().getSummary2(streamId).toBlocking().first().data.alive;
    }
}
