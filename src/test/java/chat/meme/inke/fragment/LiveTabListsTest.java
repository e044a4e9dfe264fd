/*
 * Runs MainActivity and related screens against one StubServer that the whole class shares. Each
 * test builds the server's state by logging in as several users in turn and making FpnnClient and
 * ConfigClient calls, then reads the lists that the screens show. goLive and standAt prepare a
 * host's live and the device's location. open records each activity controller so closeScreens can
 * shut them after every test, and showTab waits for a tab of a given fragment class in the Live
 * pager and turns to it. List checks poll through ServerLogin.await, and ImUsers.texts gathers a
 * list's shown texts for the assertions.
 */
package chat.meme.inke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import chat.meme.china.R;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.adapter.TabFragmentAdapter;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.UpdateUserParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.feedhot.ui.RecommendCastActivity;
import chat.meme.inke.groupchat.protocol.SetGuestPositionParams;
import chat.meme.inke.groupchat.protocol.StreamIdParams;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.home.nearby.NearbyIndexFragment;
import chat.meme.inke.home.nearby.NearbyParamsBuilder;
import chat.meme.inke.home.nearby.model.NearbyUserPage;
import chat.meme.inke.home.nearby.model.UserIdRequest;
import chat.meme.inke.im.ImUsers;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.radio.home.HomeRadioFragment;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.LocationUtils;
import chat.meme.inke.utils.LoginSession;
import server.StubServer;

// The lists of the main screen's Live tab, as the server makes them from what users did: the
// chat rooms on air with their guests, nearby users and lives by the places users send (and a wave at
// one of them), the radio tab that shows while a radio room is on, and the region row of the hot list
// with its "more" page.
@RunWith(RobolectricTestRunner.class)
public class LiveTabListsTest {
    /**
     * Shared by every test, so users made in one test still exist in later ones; each test logs in
     * with its own ids, such as 21201 or 21301, so their data do not mix.
     */
    private static StubServer server;

    /**
     * Controllers of the screens the current test opened, in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    @After
    public void closeScreens() {
        // Walking backwards closes the most recently opened screen first, for example a
        // ChatActivity opened from MainActivity before MainActivity itself.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    private <T extends Activity> T open(ActivityController<T> controller) {
        // Recorded before setup runs, so the screen is closed after the test even if setup throws.
        opened.add(controller);
        return controller.setup().get();
    }

    /** Logs the user in and starts a live of the room type; returns it. */
    private static StartCastResponse goLive(String weiboUid, int roomType, String title) throws Exception {
        // The host logs in first, so the live belongs to that user, and LoginSession then holds
        // the host's uid, which the tests read right after.
        ServerLogin.logInWithWeibo(server, weiboUid);
        StartCastParams params = new StartCastParams();
        // roomType sets the live's kind; these tests use 4 for a chat room, 128 for a radio room
        // and 0 for a live that is neither.
        params.roomType = roomType;
        params.setTitle(title);
        return FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(params)).toBlocking().first()
                .getReturnObject(StartCastResponse.class);
    }

    /** The Live tab's pager once it shows a tab of this kind, turned to that tab; returns the tab. */
    private static <T extends Fragment> T showTab(MainActivity main, Class<T> kind) throws Exception {
        ViewPager pager = main.findViewById(R.id.live_cast_viewpager);
        // A one-element array lets the lambda write the index it found.
        int[] index = {-1};
        ServerLogin.await("the Live tab has no " + kind.getSimpleName(), () -> {
            TabFragmentAdapter tabs = (TabFragmentAdapter) pager.getAdapter();
            // tabs is null until the pager has an adapter; when several tabs match, the loop keeps
            // the last matching index.
            for (int i = 0; tabs != null && i < tabs.getCount(); i++) {
                if (kind.isInstance(tabs.getItem(i))) {
                    index[0] = i;
                }
            }
            return index[0] >= 0;
        });
        // false turns to the tab without a smooth scroll.
        pager.setCurrentItem(index[0], false);
        T tab = kind.cast(((TabFragmentAdapter) pager.getAdapter()).getItem(index[0]));
        // The fragment only has a view once the pager has created it.
        ServerLogin.await("the tab is not shown", () -> tab.getView() != null);
        return tab;
    }

    /** The device's location fix, as the app takes it when the user lets it. */
    private static void standAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        // Grants fine location to the application so the app's location request is allowed to run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS provider is enabled and reports this fix as its last known location, so
        // LocationUtils takes it when asked just below.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LocationUtils.requestLocation(app);
    }

    @Test
    public void theChatRoomTabListsGroupRoomsWithTheirGuests() throws Exception {
        // Host 21201 opens a type 4 chat room; a second host then opens a type 0 live, which must
        // stay out of the chat tab.
        long streamId = goLive("21201", 4, "Sing along").getStreamId();
        long host = LoginSession.getUid();
        goLive("21209", 0, "Not a chat room");
        // The guest joins as itself, then the host logs back in to accept it into seat 1, since
        // only the host accepts guests.
        long guest = ServerLogin.logInWithWeibo(server, "21202");
        StreamIdParams join = new StreamIdParams();
        join.streamId = streamId;
        FpnnClient.getInstance().joinChat(new FpnnSecureRequest<>(join)).toBlocking().first();
        ServerLogin.logInWithWeibo(server, "21201");
        SetGuestPositionParams seat = new SetGuestPositionParams(guest, 1);
        seat.streamId = streamId;
        FpnnClient.getInstance().acceptChat(new FpnnSecureRequest<>(seat)).toBlocking().first();
        // The list is read as a third user, who is neither host nor guest.
        ServerLogin.logInWithWeibo(server, "21203");

        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        ChatFeedFragment chat = showTab(main, ChatFeedFragment.class);
        chat.refresh();
        RecyclerView rooms = chat.getView().findViewById(R.id.latest_feeds);
        ServerLogin.await("the chat rooms are not listed",
                () -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 1);
        List<String> texts = ImUsers.texts(rooms);
        assertEquals("user" + host, texts.get(0));
        assertTrue(texts.toString(), texts.contains("Sing along"));
        View cell = rooms.getChildAt(0);
        // The first guest's slot shows and the second stays gone, matching the one guest accepted
        // above.
        assertEquals("the guest's seat shows", View.VISIBLE, cell.findViewById(R.id.iv_gender1).getVisibility());
        assertEquals("one guest only", View.GONE, cell.findViewById(R.id.iv_gender2).getVisibility());
    }

    @Test
    public void theNearbyTabListsUsersAndLivesByDistanceAndWavesThroughTheIm() throws Exception {
        // Each user logs in before the device moves: the calls the app makes after a login carry where it is.
        long hostUid = ServerLogin.logInWithWeibo(server, "21301");
        // The host stands here, goes live, and asks for the nearby index, a call made after the
        // move so it carries this place.
        standAt(31.2304, 121.4737);
        StartCastParams params = new StartCastParams();
        params.setTitle("Bund at night");
        FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(params)).toBlocking().first();
        ConfigClient.getInstance().getNearbyIndex(NearbyParamsBuilder.newInstance().build()).toBlocking().first();
        long near = ServerLogin.logInWithWeibo(server, "21302");
        // 0.01 degrees of latitude north of the host; the viewer below stands 0.001 degrees north
        // of the host, about 111 m away, and 0.009 degrees south of this user, about 1.0 km away,
        // which are the distances checked later.
        standAt(31.2404, 121.4737);
        ConfigClient.getInstance().getNearbyIndex(NearbyParamsBuilder.newInstance().build()).toBlocking().first();
        // The viewer logs in through ImUsers.logIn and is the sender of the greeting checked at
        // the end.
        long me = ImUsers.logIn(server, "21303");
        standAt(31.2314, 121.4737);

        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        NearbyIndexFragment nearby = showTab(main, NearbyIndexFragment.class);
        // The tab pulls its list down after 100 ms, and its header plays before the load starts.
        nearby.refresh();
        // Two seconds of main-looper time cover the 100 ms delay and the header before the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = nearby.getView().findViewById(R.id.recyclerView);
        ServerLogin.await("nearby users are not listed", () -> ImUsers.texts(list).contains("user" + near));
        List<String> texts = ImUsers.texts(list);
        // The live row (the host 111 m away), then the users nearest first: the host, then the user 1 km off.
        int hostRow = texts.lastIndexOf("user" + hostUid);
        int nearRow = texts.indexOf("user" + near);
        assertTrue(texts.toString(), texts.indexOf("user" + hostUid) < hostRow && hostRow < nearRow);
        assertTrue(texts.toString(), texts.contains("111m"));
        // The farther user's distance shows as text starting "1.0km " in a row at or after that
        // user's name.
        assertTrue(texts.toString(), texts.subList(nearRow, texts.size()).stream().anyMatch(t -> t.startsWith("1.0km ")));

        View rowOfNear = null;
        // Looks through the laid-out children for the row that holds the farther user's name; its
        // wave button is the one clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            ImUsers.collect(list.getChildAt(i), row);
            if (row.contains("user" + near)) {
                rowOfNear = list.getChildAt(i);
            }
        }
        assertNotNull(rowOfNear);
        rowOfNear.findViewById(R.id.greet_view).performClick();
        ServerLogin.await("the wave opens no chat", () -> shadowOf(main).peekNextStartedActivity() != null
                && ChatActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
        Intent wave = shadowOf(main).getNextStartedActivity();
        // The greeting names both users and the 1.0km distance, and is handed to ChatActivity as
        // the auto_sender_text extra instead of being sent from the list.
        String greeting = "Hi user" + near + ", I'm user" + me + ". I'm 1.0km away.";
        assertEquals(greeting, wave.getStringExtra("auto_sender_text"));
        // After the wave, the row shows its greeted text.
        assertEquals(View.VISIBLE, rowOfNear.findViewById(R.id.greet_text_view).getVisibility());
        Activity chat = open(Robolectric.buildActivity(ChatActivity.class, wave));
        RecyclerView lines = chat.findViewById(R.id.im_chat_recyclerview);
        // The greeting counts as sent once it is listed and the last line's progress spinner is
        // gone; the check after this rules out the failure mark.
        ServerLogin.await("the greeting is not sent", () -> ImUsers.texts(lines).contains(greeting)
                && lines.getChildAt(lines.getChildCount() - 1).findViewById(R.id.msg_progress).getVisibility() != View.VISIBLE);
        assertTrue(lines.getChildAt(lines.getChildCount() - 1).findViewById(R.id.msg_fail_iv).getVisibility() != View.VISIBLE);
    }

    /** Which of these users a nearby users page lists for the logged-in user, nearest first. */
    private static List<Long> nearbyUids(NearbyParamsBuilder params, Long... among) {
        // Keeps only the uids among the given ones, in the page's order, so other users on the
        // shared server do not change the result; a null list gives an empty result.
        List<Long> uids = new ArrayList<>();
        NearbyUserPage page = ConfigClient.getInstance().getNearbyUser(params.build()).toBlocking().first().data;
        for (int i = 0; page.list != null && i < page.list.size(); i++) {
            if (Arrays.asList(among).contains(page.list.get(i).uid)) {
                uids.add(page.list.get(i).uid);
            }
        }
        return uids;
    }

    // The rules of the nearby users list: sex and age filters, one wave a user, a cleared place.
    @Test
    public void nearbyUsersAreFilteredGreetedOnceAndHiddenOnceCleared() throws Exception {
        // She sets a female gender and a 1990 birthday; he sets neither.
        long her = ServerLogin.logInWithWeibo(server, "21311");
        standAt(35.6812, 139.7671);
        UpdateUserParams profile = new UpdateUserParams();
        profile.setGender(Gender.GENDER_FEMALE);
        profile.setBirthday(new GregorianCalendar(1990, Calendar.MAY, 3).getTime());
        FpnnClient.getInstance().updateUserInfo(new FpnnSecureRequest<>(profile)).toBlocking().first();
        // Asking for a page right after standAt records this user's place; the result is not used.
        nearbyUids(NearbyParamsBuilder.newInstance());
        long him = ServerLogin.logInWithWeibo(server, "21312");
        standAt(35.6822, 139.7671);
        nearbyUids(NearbyParamsBuilder.newInstance());
        ServerLogin.logInWithWeibo(server, "21313");
        standAt(35.6832, 139.7671);

        // He stands 0.001 degrees from the viewer and she stands 0.002, so he is listed first.
        assertEquals(Arrays.asList(him, her), nearbyUids(NearbyParamsBuilder.newInstance(), him, her));
        // setGender(2) keeps only her, the user whose gender was set to female above.
        assertEquals(Collections.singletonList(her), nearbyUids(NearbyParamsBuilder.newInstance().setGender(2), him, her));
        // He gave no birthday: his age is not known, and an age range leaves him in.
        assertEquals(Collections.singletonList(him), nearbyUids(NearbyParamsBuilder.newInstance().setAgeMax(30), him, her));
        // rCall reads 0 on the first wave at her and 1 on the second.
        assertEquals(0, ConfigClient.getInstance().nearbyCall(new UserIdRequest(her)).toBlocking().first().data.rCall);
        assertEquals("one wave a user", 1,
                ConfigClient.getInstance().nearbyCall(new UserIdRequest(her)).toBlocking().first().data.rCall);

        // He clears his place: others no longer list him, his own list still measures from where he is.
        ServerLogin.logInWithWeibo(server, "21312");
        assertEquals(0, ConfigClient.getInstance().clearNearby().toBlocking().first().getErrorCode());
        assertEquals("his own list still has her", Collections.singletonList(her),
                nearbyUids(NearbyParamsBuilder.newInstance().setClear(1), him, her));
        ServerLogin.logInWithWeibo(server, "21313");
        // The viewer no longer sees him once he has cleared his place.
        assertEquals(Collections.singletonList(her), nearbyUids(NearbyParamsBuilder.newInstance(), him, her));
        ServerLogin.logInWithWeibo(server, "21312");
        // A list asked with clear=0 (the clear button toggled off) shows him again.
        nearbyUids(NearbyParamsBuilder.newInstance().setClear(0));
        ServerLogin.logInWithWeibo(server, "21313");
        assertEquals(Arrays.asList(him, her), nearbyUids(NearbyParamsBuilder.newInstance(), him, her));
    }

    @Test
    public void theRadioTabShowsWhileARadioRoomIsOn() throws Exception {
        // 128 is the roomType used for a radio room.
        goLive("21401", 128, "Night talk");
        long host = LoginSession.getUid();
        ServerLogin.logInWithWeibo(server, "21402");

        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        HomeRadioFragment radio = showTab(main, HomeRadioFragment.class);
        radio.refresh();
        RecyclerView rooms = radio.getView().findViewById(R.id.radio_recycler_view);
        ServerLogin.await("the radio rooms are not listed",
                () -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 1);
        List<String> texts = ImUsers.texts(rooms);
        assertTrue(texts.toString(), texts.contains("user" + host));
        assertTrue(texts.toString(), texts.contains("Night talk"));
    }

    // The region page pulled to refresh while the device is offline says so and ends the
    // refresh.
    @Test
    public void theRegionPageRefreshedOfflineEndsTheRefresh() throws Exception {
        ServerLogin.logInWithWeibo(server, "21513");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendCastActivity.class)
                .putExtra("scheme", "meme://open/hotrank/?region=TW").putExtra("title", "Nearby");
        Activity region = open(Robolectric.buildActivity(RecommendCastActivity.class, intent));
        RecyclerView lives = region.findViewById(R.id.hot_feeds);
        // Waits for the first load while still online, so only the pulled refresh below runs
        // offline.
        ServerLogin.await("the region's lives are not loaded", () -> lives.getAdapter() != null);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(network).setActiveNetworkInfo(null);
        SmartRefreshLayout refresh = region.findViewById(R.id.swipe_refresh_hotfeed);
        refresh.autoRefresh();
        // The first second runs the refresh far enough to show the network toast; the second lets
        // the refresh end, which the last check requires.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(region.getString(R.string.cast_network_state),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("the refresh goes on", refresh.isRefreshing());
    }

    @Test
    public void theHotListsRegionRowOpensTheRegionsLives() throws Exception {
        goLive("21501", 0, "Hello from home");
        long host = LoginSession.getUid();
        // The hot list is read as a second user, not the host.
        ServerLogin.logInWithWeibo(server, "21502");

        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        HotFeedFragment hot = showTab(main, HotFeedFragment.class);
        RecyclerView rows = hot.getView().findViewById(R.id.hot_feeds);
        ServerLogin.await("the hot list has no region row", () -> {
            ImUsers.texts(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i).findViewById(R.id.item_hot_recommend_more_tv) != null) {
                    return true;
                }
            }
            return false;
        });
        // Takes the more link of the first row that has one.
        View more = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (more == null) {
                more = rows.getChildAt(i).findViewById(R.id.item_hot_recommend_more_tv);
            }
        }
        more.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Skips intents for other screens MainActivity started until the region page's intent
        // comes up, or none is left.
        while (next != null && !RecommendCastActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("more opens no region page", next);
        Activity region = open(Robolectric.buildActivity(RecommendCastActivity.class, next));
        RecyclerView lives = region.findViewById(R.id.hot_feeds);
        ServerLogin.await("the region's lives are not listed",
                () -> lives.getAdapter() != null && lives.getAdapter().getItemCount() >= 1);
        List<String> texts = ImUsers.texts(lives);
        assertTrue(texts.toString(), texts.contains("user" + host));
        assertTrue(texts.toString(), texts.contains("Hello from home"));
    }

    // The hot list kept from an earlier visit holds no rows; the tab still asks the server and
    // shows the lives on air.
    @Test
    public void anEmptyKeptHotListStillLoadsTheLivesOnAir() throws Exception {
        goLive("21511", 0, "Morning coffee");
        ServerLogin.logInWithWeibo(server, "21512");
        // Stores a hot cache under "hot" whose data list is empty, the kept list the comment above
        // describes.
        HotFeedManager.getInstance().saveCache("{\"errorCode\":0,\"data\":{\"list\":[]}}", "hot");

        FragmentActivity main = open(Robolectric.buildActivity(FragmentActivity.class));
        HotFeedFragment hot = (HotFeedFragment) HotFeedFragment.newInstance("Hot");
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        RecyclerView rows = hot.getView().findViewById(R.id.hot_feeds);
        // The live's title only shows if the tab asked the server despite the empty cache.
        ServerLogin.await("the hot list stays empty", () -> ImUsers.texts(rows).contains("Morning coffee"));
    }
}
