/*
 * Drives the Me tab and the screens it opens against a stub server that is started once for the
 * class. Each test logs in a different phone number and is logged out after it. A test logs in,
 * shows the profile fragment inside the wrapper activity and waits until its nickname matches the
 * fetched profile. It then taps rows and reads the intent each tap starts, building that activity
 * under Robolectric when its content is checked. Two tests first make server state through the
 * FPNN client or the cast screen (a finished radio cast, or a radio live ended by the user) before
 * looking at what the tab shows.
 */
package chat.meme.inke.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.CastSettingsPanel;
import chat.meme.inke.activity.FansActivity;
import chat.meme.inke.activity.FollowersActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.LiveFinishActivity;
import chat.meme.inke.activity.MyFreeCoinActivity;
import chat.meme.inke.activity.MyFreeCoinListActivity;
import chat.meme.inke.activity.PhotoAlbumActivity;
import chat.meme.inke.activity.SettingActivity;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.radio.playback.bean.StreamListParams;
import chat.meme.inke.radio.playback.bean.StreamListResponse;
import server.StubServer;

/**
 * The screens a person opens from the Me tab: the Following and Fans rows, the settings
 * with a word on each row, the free coins page with its transactions button, the Radio row
 * to my replays and Play on one, My page once my radio live has ended, and my photo album with its add
 * button (which nothing in the app opens, so it is started directly).
 */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    /**
     * Shared by every test in the class; started before the first test and stopped after the last.
     */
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
        // Runs after every test, so each test logs in on its own.
        ServerLogin.logOut();
    }

    private static Activity openMeTab(String number) throws Exception {
        // Logs in and waits for the fetched profile; its nickname then serves as the sign that the
        // tab has loaded.
        ServerLogin.logIn(server, number);
        return showMeTab(ServerLogin.awaitProfile().getNickName());
    }

    private static Activity showMeTab(String myName) throws Exception {
        // GOTO_ITEM names the profile fragment for the wrapper activity to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(ProfileFragment.class.getName()));
        Activity me = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup().get();
        // Waits until the nickname view shows this user's name, so the profile has loaded before
        // any tap.
        ServerLogin.await("no profile shown", () -> myName.equals(((TextView) me.findViewById(R.id.nickname)).getText().toString()));
        return me;
    }

    /** Taps the view and returns the activity that the tap starts. */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets ButterKnife take the next tap.
        ShadowLooper.idleMainLooper();
        // A start made through the activity is looked for first; a start made with the application
        // context is recorded on the application's shadow, so that is the fallback.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // A tap that starts nothing fails here with the view's resource name, not with a null
        // pointer later.
        assertNotNull("tapping " + activity.getResources().getResourceEntryName(id) + " opens nothing", next);
        return next;
    }

    @Test
    public void theFollowingAndFansRowsOpenTheirLists() throws Exception {
        Activity me = openMeTab("13800000197");
        assertEquals(FollowersActivity.class.getName(), tap(me, R.id.myfavors).getComponent().getClassName());
        assertEquals(FansActivity.class.getName(), tap(me, R.id.myfans).getComponent().getClassName());
    }

    @Test
    public void settingsRowsCarryTheirWords() throws Exception {
        Activity me = openMeTab("13800000198");
        // The settings screen is built from the intent that the tap produced, so it gets the
        // extras the app sent.
        Activity settings = Robolectric.buildActivity(SettingActivity.class, tap(me, R.id.my_setting)).setup().get();
        assertEquals(settings.getString(R.string.log_out), ((TextView) settings.findViewById(R.id.logout_line)).getText().toString());
        assertEquals(settings.getString(R.string.block_list), ((TextView) settings.findViewById(R.id.block_list_layout)).getText().toString());
    }

    @Test
    public void freeCoinsOpensWithTheTransactionsButton() throws Exception {
        Activity me = openMeTab("13800000199");
        Intent next = tap(me, R.id.my_vcurrency);
        assertEquals(MyFreeCoinActivity.class.getName(), next.getComponent().getClassName());
        Activity coins = Robolectric.buildActivity(MyFreeCoinActivity.class, next).setup().get();

        ImageView transactions = coins.findViewById(R.id.toolbar_right_image);
        // The transactions button must be showing before it is tapped.
        assertEquals(View.VISIBLE, transactions.getVisibility());
        assertEquals(MyFreeCoinListActivity.class.getName(), tap(coins, R.id.toolbar_right_image).getComponent().getClassName());
    }

    @Test
    public void theRadioRowOpensMyReplays() throws Exception {
        // Keeps the host's uid, used at the end to ask the server for this host's replays.
        long host = ServerLogin.logIn(server, "13800000201");
        Activity me = showMeTab(ServerLogin.awaitProfile().getNickName());
        StartCastParams radio = new StartCastParams();
        // The cast is started with this room type and stopped at once; the test then expects
        // exactly one replay for the host.
        radio.roomType = 128;
        radio.setTitle("my radio talk");
        // Blocking on the first response keeps the start and the stop in order, both done before
        // the row is tapped.
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(radio)).toBlocking().first()
                .getReturnObject(StartCastResponse.class).getStreamId();
        FpnnClient.getInstance().stopLiveCast(new FpnnSecureRequest<>(new StreamId(streamId))).toBlocking().first();

        // The row the user sees, with its "Radio" word, opens the replays.
        View row = (View) me.findViewById(R.id.tv_radio).getParent();
        // The row is reached through the parent of its label, so it is clicked here and the
        // started intent is read from the tab directly.
        row.performClick();
        Intent next = shadowOf(me).getNextStartedActivity();
        assertNotNull("the Radio row opens nothing", next);
        // The replay list is kept as a controller so it can be taken down at the end.
        ActivityController<BaseFragmentWrapperActivity> replays = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, next).setup();
        RecyclerView list = replays.get().findViewById(R.id.recyclerView);
        // The adapter is set only once the list has loaded; the single item is the cast made
        // above.
        ServerLogin.await("no replay listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // Play on the row: the server counts the play, the player opens the replay's recording and plays it to
        // its end (the clock runs 100 ms a look), and the row is back to its play button (an error leaves the
        // seek bar up).
        list.getChildAt(0).findViewById(R.id.item_radio_pback_play_status_view).performClick();
        ServerLogin.await("the replay does not play to its end", () -> {
            // Each check moves the main looper on by 100 ms, so playback time passes only while
            // this wait runs.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View item = list.getChildAt(0);
            return item.findViewById(R.id.item_radio_pback_container_view).getVisibility() == View.GONE
                    && item.findViewById(R.id.item_radio_pback_play_status_view).getVisibility() == View.VISIBLE;
        });
        // The server's play count for the first of the host's replays must be 1 after the one
        // play.
        assertEquals(1, FpnnClient.getInstance().getRadioPlayBack(new FpnnSecureRequest<>(new StreamListParams(host, 0)))
                .toBlocking().first().getReturnObject(StreamListResponse.class).streams.get(0).count);
        // Takes the list activity through pause, stop and destroy so it does not outlive the test.
        replays.pause().stop().destroy();
    }

    @Test
    public void afterARadioLiveMyPageOpens() throws Exception {
        // The uid is compared below with the live owner that RtmHandler reports.
        long me = ServerLogin.logIn(server, "13800000202");
        String myName = ServerLogin.awaitProfile().getNickName();
        ActivityController<CastActivity> radio = Robolectric.buildActivity(CastActivity.class,
                CastActivity.newIntent(RuntimeEnvironment.getApplication(), CastSettingsPanel.CAST_TYPE_RADIO)).setup();
        ((EditText) radio.get().findViewById(R.id.et_title)).setText("my night talk");
        // The cast button is pressed only once the screen has fetched the stream status.
        ServerLogin.await("the stream status", () -> radio.get().streamStatusFetched);
        // Full alpha is read as sharing being on; a click turns it off before the live starts.
        if (radio.get().findViewById(R.id.facebook_share).getAlpha() == 1f) {
            radio.get().findViewById(R.id.facebook_share).performClick(); // no share
        }
        radio.get().findViewById(R.id.set_cast_button).performClick();
        ServerLogin.await("the radio live is not on", () -> RtmHandler.getLiveOwnerUid() == me);
        // Back on the live screen brings up a dialog; its positive button ends the live.
        radio.get().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the confirm, so the finish screen has been started before the
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(LiveFinishActivity.class.getName(), shadowOf(radio.get()).getNextStartedActivity().getComponent().getClassName());
        // Clears the recorded starts so the tap on the new tab does not read the finish screen's
        // intent.
        shadowOf(radio.get()).clearNextStartedActivities();
        radio.pause().stop().destroy();

        // The live is over: Me > My page opens the profile (it said "can't leave while live").
        Activity tab = showMeTab(myName);
        assertEquals(GeneralUserInfoActivity.class.getName(), tap(tab, R.id.click_view).getComponent().getClassName());
        // No controller holds this activity, so it is finished directly.
        tab.finish();
    }

    @Test
    public void myAlbumOpensWithItsAddButton() throws Exception {
        ServerLogin.logIn(server, "13800000200");
        UserInfo mine = ServerLogin.awaitProfile();
        Application app = RuntimeEnvironment.getApplication();
        // The album is opened as the owner's, with the fetched profile, which is the case that
        // shows the add button.
        Intent intent = new Intent(app, PhotoAlbumActivity.class)
                .putExtra(PhotoAlbumActivity.EXTRA_IS_ME, true)
                .putExtra(PhotoAlbumActivity.USER_INFO, mine);
        Activity album = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();

        ImageView add = album.findViewById(R.id.toolbar_right_image);
        assertEquals(View.VISIBLE, add.getVisibility());
        // A visible add button must also carry an icon.
        assertTrue(add.getDrawable() != null);
    }
}
