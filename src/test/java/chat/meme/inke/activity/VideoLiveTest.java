/*
 * Runs a host's video live from going on air to its summary screen. goLive opens the cast screen
 * and lets the countdown pass, tool opens the tools popup and taps one of its items, and layOut
 * gives a list a size so its rows exist to be tapped; the tests chain these with taps, the latest
 * dialog and main-looper idling. A fan's separate RTM client listens for the live notice. The end
 * of a live is checked through the started LiveFinishActivity intent, the server's network report
 * and what the summary screen then shows.
 */
package chat.meme.inke.activity;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obterex.EmptyIfaceImpl;
import com.obterex.duplex.DuplexClientManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import chat.meme.china.R;
import chat.meme.inke.bean.response.HostInfo;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.LoginSession;
import chat.meme.videosdk.video.FaceEffectManager;
import io.apptik.widget.MultiSlider;
import server.StubServer;

/**
 * A video live on the streaming SDK's plain stand-in: the host's fans hear of it and its end shows
 * the summary; during it the host's tools button gives the beauty panel, filters and stickers, and
 * switches the camera; with stickers on, Close still ends the live.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveTest {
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

    private static ActivityController<CastActivity> goLive(String title) throws Exception {
        ActivityController<CastActivity> controller = LiveRoomScreensTest.goLive(title);
        // Waits until the cast screen holds its stream info, so the live has begun on the server
        // before the countdown is run off.
        await("the room has its stream", () -> controller.get().streamInfo != null);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the 3-2-1 countdown, then the room's controls fade in
        return controller;
    }

    /** A tap on the item at that place of the tools bar the cast screen's tools button (tapped where it shows) opens. */
    private static void tool(CastActivity cast, int item) {
        LiveRoomScreensTest.tap(cast, cast.findViewById(R.id.btn_filter));
        // The popup is not reached through the screen, so it is fetched as the application's
        // latest popup window right after the tap.
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The bar's list is laid out before getChildAt, since a RecyclerView adds no child views
        // until it is measured and laid out; item is a position in that list.
        layOut(bar.getContentView().findViewById(R.id.re_content)).getChildAt(item).findViewById(R.id.item_content)
                .performClick();
        // Drains the main looper so whatever the click posted, such as opening a dialog, has
        // happened by the time tool returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures the list at exactly 720 by 300 and lays it out at the origin, which makes it create
     * and bind the rows that fit; returns the same list for chaining.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 300);
        return list;
    }

    @Test
    public void theFansHearOfTheLiveAndItsEndShowsTheSummary() throws Exception {
        long host = ServerLogin.logIn(server, "13800003101");
        long fan = ServerLogin.logIn(server, "13800003102");
        // The fan's RTM token is read now, while the fan is logged in, because the host logs in
        // again below and the fan's client must use the fan's own token.
        String fanToken = LoginSession.getRtmToken();
        AtomicReference<Boolean> followed = new AtomicReference<>();
        // The follow result comes in a callback; the reference stays null until it answers, and
        // the await below waits for that, whether it reports true or false.
        PersonalInfoHandler.follow(host, (anim, success) -> followed.set(success), "", null);
        await("the fan follows the host", () -> followed.get() != null);
        // Logging in as the host again makes this device the host's for going live; awaitProfile
        // waits for its profile to load.
        ServerLogin.logIn(server, "13800003101");
        ServerLogin.awaitProfile();
        // The fan's phone, on the RTM gate.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // The fan's client connects to the RTM gate address from the system config, given as
        // host:port, with the fan's uid and token; pushed contents go into a synchronized list
        // because pushes may arrive off the test thread.
        HostInfo rtm = SettingsHandler.getSystemConfig().getRtmInfo();
        DuplexClientManager fanRtm = new DuplexClientManager(rtm.getHost() + ":" + rtm.getPort(), 1, fan, fanToken,
                new EmptyIfaceImpl() {
                    @Override
                    public void push_msg(long from, byte mtype, String content, long mid, int timestamp) {
                        heard.add(content);
                    }
                }, null);
        fanRtm.start();
        // The live starts only after the fan's client has authenticated, so the notice sent on
        // going live can reach it.
        await("the fan is on the gate", () -> fanRtm.getState() == DuplexClientManager.RTMState.AUTH_SUCCESS);

        ActivityController<CastActivity> controller = goLive("Morning show");
        CastActivity cast = controller.get();
        // The notice is found by its JSON key anywhere in the collected contents.
        await("the fan hears of the live", () -> heard.toString().contains("\"liveNotice\""));
        fanRtm.stop();
        Thread.sleep(1100); // a second on air

        LiveRoomScreensTest.tap(cast, cast.findViewById(R.id.btn_cast_leave)); // Close, where the room shows it
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The finish screen is not started by the runner, so its intent is taken from the cast's
        // started activities and built by hand below.
        Intent end = shadowOf(cast).getNextStartedActivity();
        assertEquals(LiveFinishActivity.class.getName(), end.getComponent().getClassName());
        // Ending the live also sends a LIVE_FINISH network report, which the server keeps for the
        // host.
        await("the server holds the end's network report", () -> server.networkReports(host).toString().contains("LIVE_FINISH"));
        controller.pause().stop().destroy();
        ActivityController<LiveFinishActivity> summary = Robolectric.buildActivity(LiveFinishActivity.class, end).setup();
        TextView onAir = summary.get().findViewById(R.id.live_finish_online_time);
        // With about a second on air the time reads like 00:01, so only the 00:0 prefix is
        // checked, which leaves room for a few seconds more.
        await("the summary shows the time on air", () -> onAir.getText().toString().trim().startsWith("00:0"));
        summary.pause().stop().destroy();
    }

    @Test
    public void aSummaryHandedToTheFinishScreenIsShown() throws Exception {
        // As the app hands it over when the host comes back to a live that has ended meanwhile.
        long host = ServerLogin.logIn(server, "13800003104");
        ServerLogin.awaitProfile();
        // A duration of 65 seconds must read 01:05 (one minute, five seconds), and the heat of 12
        // is what the viewers field must show.
        LiveStreamSummary ended = new LiveStreamSummary();
        ended.duration = 65;
        ended.heat = 12;
        ended.alive = false;
        Intent end = new Intent(RuntimeEnvironment.getApplication(), LiveFinishActivity.class);
        end.putExtra("live_finish_mode", 3);
        end.putExtra("anchor_uid", host);
        end.putExtra("LIVE_SUMMARY", ended);
        ActivityController<LiveFinishActivity> summary = Robolectric.buildActivity(LiveFinishActivity.class, end).setup();
        assertEquals("01:05", ((TextView) summary.get().findViewById(R.id.live_finish_online_time)).getText().toString().trim());
        assertEquals("12", ((TextView) summary.get().findViewById(R.id.live_finish_viewers)).getText().toString());
        summary.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 screen, its texts drawn to their real sizes
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHostSetsTheBeautyAFilterAndASticker() throws Exception {
        ServerLogin.logIn(server, "13800003103");
        ServerLogin.awaitProfile();
        ActivityController<CastActivity> controller = goLive("Make-up hour");
        CastActivity cast = controller.get();

        tool(cast, 1); // Beautify: the filters, and the beauty levels
        Dialog beauty = ShadowDialog.getLatestDialog();
        // The third filter in the laid-out list is tapped, so FaceEffectManager's filter index
        // must read 2.
        layOut(beauty.findViewById(R.id.effect_recycle_view)).getChildAt(2).performClick();
        assertEquals(2, FaceEffectManager.getInstance(cast).getFilterIndex());
        beauty.findViewById(R.id.btn_choose_beauty).performClick();
        // The beauty button switches the dialog to its beauty panel, which must be visible once
        // tapped.
        assertEquals(View.VISIBLE, beauty.findViewById(R.id.beauty_panel).getVisibility());
        beauty.dismiss();
        // The dialog is dismissed and the looper drained so the next tool call opens a fresh
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();

        tool(cast, 2); // Camera: switched, and a second later switched back; the facing saved is the camera's
        // After each switch the camera last opened must match the facing saved in settings, so the
        // saved setting follows the real camera both ways.
        assertEquals(SettingsHandler.getCameraFacing(), ShadowCamera.getLastOpenedCameraId());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tool(cast, 2);
        assertEquals(SettingsHandler.getCameraFacing(), ShadowCamera.getLastOpenedCameraId());

        tool(cast, 3); // Stickers: three text stickers on the picture; a tap on one opens the bar to write it
        ViewGroup labels = cast.findViewById(R.id.label_container);
        // Labels are counted before adding, so the check holds whatever labels the screen already
        // had.
        int before = labels.getChildCount();
        RecyclerView stickers = layOut(ShadowDialog.getLatestDialog().findViewById(R.id.sticker_content));
        stickers.getChildAt(0).performClick();
        stickers.getChildAt(1).performClick();
        // Tapping the first sticker a second time still adds another label: three taps give three
        // labels.
        stickers.getChildAt(0).performClick();
        assertEquals(before + 3, labels.getChildCount());
        assertTrue(labels.isShown());
        // The sticker dialog is cancelled so the next tap reaches the picture, where the first
        // added label sits at index before.
        ShadowDialog.getLatestDialog().cancel();
        LiveRoomScreensTest.tap(cast, labels.getChildAt(before));
        // label_send showing means the bar to write the sticker's text has opened.
        assertTrue(cast.findViewById(R.id.label_send).isShown());

        // With the stickers on and the bar open, Close (tapped where the room shows it) still ends the live.
        LiveRoomScreensTest.tap(cast, cast.findViewById(R.id.btn_cast_leave));
        // Close must first ask in an AlertDialog; its positive button ends the live and starts
        // LiveFinishActivity.
        assertTrue("Close asked nothing", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LiveFinishActivity.class.getName(), shadowOf(cast).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBeautySliderShowsTheLevelItSets() throws Exception {
        ServerLogin.logIn(server, "13800003105");
        ServerLogin.awaitProfile();
        ActivityController<CastActivity> controller = goLive("Slider hour");
        CastActivity cast = controller.get();
        tool(cast, 1); // Beautify, then its Beauty page: one slider for each level
        Dialog beauty = ShadowDialog.getLatestDialog();
        // The dialog's whole window is measured and laid out at 720x1280 so the slider has a real
        // place and size for getLocationInWindow and the touch events.
        View window = beauty.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        LiveRoomScreensTest.tap(window, beauty.findViewById(R.id.btn_choose_beauty));

        // A finger laid on the slider's far end and drawn back to 40%.
        MultiSlider color = beauty.findViewById(R.id.color_level);
        // The track runs from left, the window x where its left padding ends, over span, the width
        // between the paddings; y is its vertical middle.
        int[] at = new int[2];
        color.getLocationInWindow(at);
        float left = at[0] + color.getPaddingLeft();
        float span = color.getWidth() - color.getPaddingLeft() - color.getPaddingRight();
        float y = at[1] + color.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The finger goes down at the far end, 100%, and six moves each pull it back a tenth of
        // the span, so step 6 reaches left plus 0.4 span, 40%, where it is lifted 150 ms after
        // touching.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left + span, y, 0));
        for (int step = 1; step <= 6; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE,
                    left + span - span * 0.6f * step / 6, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, left + span * 0.4f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The effect level must be 0.4 within 0.03; the thumb's value is on a 0 to 100 scale, so
        // round(0.4 × 100) = 40 is expected, at most 3 off.
        float level = FaceEffectManager.getInstance(cast).getColorLevel();
        assertEquals(0.4f, level, 0.03f);
        assertEquals("the slider shows the level set", Math.round(level * 100), color.getThumb(0).getValue(), 3);
        beauty.dismiss();
        controller.pause().stop().destroy();
    }
}
