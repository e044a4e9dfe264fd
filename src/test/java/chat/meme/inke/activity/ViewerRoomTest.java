package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.fenvonor.meme.common.util.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.beauty.sticker.StickerConstant;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.hours_rank.HoursRankFragment;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.pay.ui.MyMCoinActivity;
import chat.meme.inke.rtm.LabelItem;
import chat.meme.inke.rtm.RtmEventMessage;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.dialog.UserInfoDialog;
import server.StubServer;

/**
 * A viewer's room, opened by tapping a live on the hot list: it shows its host's name, account and
 * portrait from the server, its gift button opens the panel of the server's gifts and a rose
 * chosen there is sent while the panel shows the viewer's coins, which open recharge,
 * it shows the activities the server names for the room, its badge turns the host's hour rank
 * as the server counts it, a group room offers its guest seats, its share sheet shares
 * the host's page, and the labels the host places come into the room over RTM.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerRoomTest {

    /** A server of its own for each test: the hot list holds just that test's live. */
    private StubServer server;
    private long host;
    private String title;
    /** The room the test opened, left at its end as the app leaves it. */
    private ActivityController<AudienceActivity> room;

    @Before
    public void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @After
    public void logOutAndStop() throws Exception {
        if (room != null) {
            room.pause().stop().destroy();
        }
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    /** A host with a portrait goes live in a room of the given type; returns the stream id. */
    private long startLive(String hostWeibo, int roomType) throws Exception {
        host = ServerLogin.logInWithWeibo(server, hostWeibo);
        title = "live of " + hostWeibo;
        return HotListRooms.goLive(title, roomType);
    }

    /** A viewer logs in and taps the live on the hot list; the room it opens is returned. */
    private AudienceActivity openFromHotList(String viewerWeibo) throws Exception {
        ServerLogin.logInWithWeibo(server, viewerWeibo);
        this.room = HotListRooms.open(title);
        return this.room.get();
    }

    /** A host goes live and a fan's gift of 100 puts it on the hour rank; a viewer opens its room from the hot list. */
    private AudienceActivity roomOnTheHourRank(String hostWeibo, String fanWeibo, String viewerWeibo) throws Exception {
        long streamId = startLive(hostWeibo, 0);
        long fan = ServerLogin.logInWithWeibo(server, fanWeibo);
        server.credit(fan, 100);
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, 3, 1, true, 1, 0)))
                .toBlocking().first();
        return openFromHotList(viewerWeibo);
    }

    /**
     * The room's hour badge opens the hour rank (a tap within a second of the one before is dropped,
     * and this clock starts near zero).
     */
    private static HoursRankFragment openHourRank(AudienceActivity room) throws Exception {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        room.findViewById(R.id.live_room_switcher_msg).performClick();
        ServerLogin.await("the hour rank did not open",
                () -> room.getSupportFragmentManager().findFragmentByTag("hours_rank") instanceof HoursRankFragment);
        return (HoursRankFragment) room.getSupportFragmentManager().findFragmentByTag("hours_rank");
    }

    @Test
    public void theRoomShowsItsHost() throws Exception {
        startLive("30010", 0);
        AudienceActivity room = openFromHotList("30011");
        TextView name = room.findViewById(R.id.live_name);
        ServerLogin.await("the host's name is not shown", () -> ("user" + host).equals(name.getText().toString()));
        TextView account = room.findViewById(R.id.cast_account);
        assertTrue(account.getText().toString(), account.getText().toString().contains(String.valueOf(host)));
        String portrait = String.valueOf(room.portraitView.getController());
        assertTrue(portrait, portrait.contains(server.baseUrl() + "/portrait/" + host));
        room.finish();
    }

    @Test
    public void theGiftButtonOpensTheServersGifts() throws Exception {
        startLive("30020", 0);
        loadThisServersGifts();
        AudienceActivity room = openFromHotList("30021");
        // A tab is whole once each of its gift ids was found in the catalogue (which may load later).
        ServerLogin.await("the room's gifts are not loaded", () -> !GiftHandler.getInstance().getGiftTabs().isEmpty()
                && GiftHandler.getInstance().getGiftTabs().get(0).getGiftsInfo() != null
                && GiftHandler.getInstance().getGiftTabs().get(0).getGiftsInfo().size()
                == GiftHandler.getInstance().getGiftTabs().get(0).getGifts().size());
        ViewGroup panel = room.findViewById(R.id.bottom_gift_view);
        assertEquals(View.GONE, panel.getVisibility());
        room.findViewById(R.id.btn_gift).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A tab fills its page 300 ms after it is shown, on the room's clock, which nothing else
        // need move: the wait moves it on as a user looks.
        ServerLogin.await("the panel lists no rose", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return cellOf(panel, "Rose") != null;
        });
        room.finish();
    }

    @Test
    public void aViewerSendsARoseFromThePanel() throws Exception {
        long streamId = startLive("30070", 0);
        loadThisServersGifts();
        AudienceActivity room = openFromHotList("30071");
        server.credit(LoginSession.getUid(), 20);
        PersonalInfoHandler.getUserInfoOrFetch(true);
        ServerLogin.await("the viewer's coins", () -> PersonalInfoHandler.getCachedUserInfo() != null
                && PersonalInfoHandler.getCachedUserInfo().getBalance() == 20);
        room.findViewById(R.id.btn_gift).performClick();
        ViewGroup panel = room.findViewById(R.id.bottom_gift_view);
        ServerLogin.await("the panel lists no rose", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return cellOf(panel, "Rose") != null;
        });
        // A gift is chosen once its pictures and preview are on disk, fetched 2 s (of the looper
        // clock) after the tabs come.
        ServerLogin.await("the rose's preview is not fetched", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            GiftItem3 rose = GiftHandler.getInstance().getGiftItem(1);
            return rose != null && rose.isPreviewReady();
        });
        cellOf(panel, "Rose").performClick();
        room.findViewById(R.id.send_btn).performClick();
        ServerLogin.await("the host holds no tickets", () -> ConfigClient.getInstance().getSummary2(streamId)
                .toBlocking().first().data.incomeBeans == 1);
        PersonalInfoHandler.getUserInfoOrFetch(true);
        ServerLogin.await("the viewer's coins", () -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 19);
        // The panel, opened again, shows the viewer's own coins, and a tap on them opens recharge.
        LiveRoomScreensTest.tap(room, room.findViewById(R.id.btn_gift));
        TextView coins = panel.findViewById(R.id.tv_mbean);
        ServerLogin.await("the panel shows not the viewer's coins", () -> "19".equals(coins.getText().toString()));
        LiveRoomScreensTest.tap(room, coins);
        assertEquals(MyMCoinActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // The room's chat shows the rose, its picture sized to the row's text.
        RecyclerView chat = room.findViewById(R.id.reaction_view);
        ServerLogin.await("the chat shows no rose", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            chat.measure(View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            chat.layout(0, 0, 520, 480);
            return shows(chat, "sent a Rose");
        });
        room.finish();
    }

    @Test
    public void theRoomShowsTheHostsHourRank() throws Exception {
        AudienceActivity room = roomOnTheHourRank("30030", "30031", "30032");
        ViewGroup badge = room.findViewById(R.id.live_room_switcher_root);
        ServerLogin.await("the hour rank is not shown", () -> badge.getChildCount() > 1
                && "No.1 this hour".equals(((TextView) badge.getChildAt(0)).getText().toString()));
        assertEquals("100 tickets ahead of No.2", ((TextView) badge.getChildAt(1)).getText().toString());

        // The sheet (720 x 844) lists the host under its tabs.
        View sheet = openHourRank(room).getView();
        ServerLogin.await("the hour rank lists no host", () -> {
            sheet.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(844, View.MeasureSpec.EXACTLY));
            sheet.layout(0, 0, 720, 844);
            return shows(sheet.findViewById(R.id.hours_rank_list), "user" + host);
        });

        room.finish();
    }

    @Test
    public void theHourRanksSecondListMovesTheSheet() throws Exception {
        AudienceActivity room = roomOnTheHourRank("30400", "30401", "30402");
        ViewGroup badge = room.findViewById(R.id.live_room_switcher_root);
        ServerLogin.await("the hour rank is not shown", () -> badge.getChildCount() > 1);
        HoursRankFragment rank = openHourRank(room);

        // The user turns to the second list; the sheet (collapsed, 720 x 1280) is laid out again.
        ViewPager pager = rank.getView().findViewById(R.id.hour_rank_vp);
        pager.setCurrentItem(1);
        View window = rank.getDialog().getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        RecyclerView second = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() > 0) {
                second = pager.getChildAt(i).findViewById(R.id.hours_rank_list);
            }
        }
        // A fling on the list shown moves the sheet with it.
        assertTrue(second.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL));
        assertTrue("the sheet does not follow the second list", second.dispatchNestedPreFling(0, 4000));
        second.stopNestedScroll();
        room.finish();
    }

    @Test
    public void theRoomShowsTheActivitiesTheServerNames() throws Exception {
        startLive("30080", 0);
        String poster = server.baseUrl() + "/gifts/art/2.png";
        server.bookRoomActivity(host, "left", "IMAGE", "Poster", poster);
        AudienceActivity room = openFromHotList("30081");
        ServerLogin.await("the room shows no activity", () -> {
            View left = room.findViewById(R.id.in_room_act_left);
            if (left == null) {
                return false;
            }
            left.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            left.layout(0, 0, 200, 200);
            return left.isShown() && picture(left, poster) != null;
        });
        room.finish();
    }

    @Test
    public void aPkResultShowsInARoomThatSawNoPkStart() throws Exception {
        long streamId = startLive("30110", 0);
        long act = server.bookRoomActivity(host, "left", "PK", "PK", null);
        RtmHandler.connectIfNeeded();
        AudienceActivity room = openFromHotList("30111");
        long viewer = LoginSession.getUid();
        ServerLogin.await("the viewer is not in the room's group", () -> server.rtmGroup(streamId).contains(viewer));
        ServerLogin.await("the room shows no PK entry", () -> room.pkManager != null);
        // the entry's status (no PK yet) is in before the push, so its reply can't hide the result afterwards
        ServerLogin.await("the PK entry's status is not shown", () -> room.findViewById(R.id.bottom_button).getVisibility() == View.GONE);

        // The result of a PK whose start the room did not hear: no opponent is known yet.
        server.rtm().pushGroupMessage(streamId, host, (byte) 106, "{\"action\":\"activity_pk\",\"activityId\":" + act
                + ",\"pkdata\":{\"type\":3,\"winnerUid\":" + host + ",\"endTime\":" + System.currentTimeMillis() / 1000
                + ",\"showResultTime\":30,\"countDownTime\":60}}");
        ServerLogin.await("the PK result is not shown", () -> room.pkManager.pkVisible
                && room.findViewById(R.id.finish_notice).getVisibility() == View.VISIBLE);
        room.finish();
    }

    @Test
    public void aGroupRoomOffersItsGuestSeats() throws Exception {
        startLive("30040", 4);
        AudienceActivity room = openFromHotList("30041");
        View entrance = room.findViewById(R.id.group_chat_join_container);
        assertEquals(View.VISIBLE, entrance.getVisibility());
        TextView join = room.findViewById(R.id.group_chat_join_tv);
        assertEquals(room.getString(R.string.multi_in), join.getText().toString());
        room.finish();
    }

    @Test
    public void theShareSheetSharesTheHostsPage() throws Exception {
        startLive("30050", 0);
        AudienceActivity room = openFromHotList("30051");
        ServerLogin.await("the room has no stream", () -> room.streamInfo != null);
        String page = server.baseUrl() + "/share/" + host + "?lang=";
        tapShare(room, "Copy link");
        String copied = ((ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith(page) && copied.endsWith("&liveRoomType=0"));
        tapShare(room, "Twitter");
        ServerLogin.await("no tweet", () -> shadowOf(room).peekNextStartedActivity() != null);
        String tweet = Uri.decode(String.valueOf(shadowOf(room).getNextStartedActivity().getData()));
        assertTrue(tweet, tweet.contains(page));
        tapShare(room, "Facebook"); // the Facebook SDK asks its log-in first, in its own activity
        ServerLogin.await("no Facebook", () -> shadowOf(room).peekNextStartedActivity() != null);
        assertEquals("com.facebook.FacebookActivity", shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        room.finish();
    }

    /** Opens the room's share sheet and taps the button of that name. */
    private static void tapShare(AudienceActivity room, String name) {
        room.findViewById(R.id.btn_share).performClick();
        RecyclerView sheet = room.findViewById(R.id.share_view_bottom);
        for (int i = 0; i < sheet.getAdapter().getItemCount(); i++) {
            sheet.scrollToPosition(i);
            sheet.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            sheet.layout(0, 0, 720, 400);
            View button = sheet.findViewHolderForAdapterPosition(i).itemView;
            if (shows(button, name)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no " + name + " in the share sheet");
    }

    @Test
    public void aViewerFollowsTheHostFromTheEndedLive() throws Exception {
        long streamId = startLive("30090", 0);
        // The host's own "end" call, made on the host's session, is sent once the viewer is in.
        FpnnSecureRequest<StreamId> end = new FpnnSecureRequest<>(new StreamId(streamId));
        RtmHandler.connectIfNeeded();
        AudienceActivity room = openFromHotList("30091");
        long viewer = LoginSession.getUid();
        ServerLogin.await("the viewer is not in the room's group", () -> server.rtmGroup(streamId).contains(viewer));
        FpnnClient.getInstance().stopLiveCast(end).toBlocking().first();
        ViewGroup finished = room.findViewById(R.id.finish_container_view);
        ServerLogin.await("the live-ended screen is not shown", () -> finished.getVisibility() == View.VISIBLE);

        // A tap on the word "Follow".
        TextView follow = finished.findViewById(R.id.btn_follow);
        assertEquals(room.getString(R.string.follow), follow.getText().toString());
        finished.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        finished.layout(0, 0, 720, 1280);
        Rect word = new Rect(0, 0, follow.getWidth(), follow.getHeight());
        finished.offsetDescendantRectToMyCoords(follow, word);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            finished.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, word.centerX(), word.centerY(), 0));
        }
        ServerLogin.await("the host is not followed", () -> PersonalInfoHandler.isFollowed(host));
        room.finish();
    }

    /** The picture in the view that shows the URL, or null. */
    private static View picture(View view, String url) {
        if (view instanceof MeMeDraweeView && String.valueOf(((MeMeDraweeView) view).getController()).contains(url)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = picture(((ViewGroup) view).getChildAt(i), url);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a text in the view holds the words. */
    private static boolean shows(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    /** The gift panel's cell of the named gift (its title's parent's parent), or null. */
    /**
     * The main screen loads the catalogue at its start (MainActivity), before any room is opened; the
     * one held first, kept under its version, may be an earlier test's server's, whose pictures are gone.
     * While the catalogue loads (again) it has no gift: GiftHandler empties it before it parses the new
     * one, and a miss asks for another load, so an item is looked up once per check.
     */
    private void loadThisServersGifts() throws Exception {
        SpHelper.getNamed("gift").clear();
        GiftHandler.getInstance().refreshGifts();
        ServerLogin.await("no gift catalogue", () -> {
            GiftItem3 rose = GiftHandler.getInstance().getGiftItem(1);
            return rose != null && rose.showPreviewUrl.startsWith(server.baseUrl());
        });
    }

    private static View cellOf(View view, String gift) {
        if (view.getId() == R.id.tv_title && gift.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent().getParent().getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View cell = cellOf(((ViewGroup) view).getChildAt(i), gift);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    @Test
    public void anEventVipsEntranceShowsAfterAnUntypedOne() throws Exception {
        long streamId = startLive("30100", 0);
        RtmHandler.connectIfNeeded();
        AudienceActivity room = openFromHotList("30101");
        long viewer = LoginSession.getUid();
        ServerLogin.await("the viewer is not in the room's group", () -> server.rtmGroup(streamId).contains(viewer));

        // A VIP entry pushed to the viewer (101) carries no effect type; the room queues it first.
        server.rtm().pushMessage(viewer, 777001, (byte) 101,
                "{\"liveId\":" + streamId + ",\"uid\":777001,\"nick\":\"plain\",\"level\":3}");
        ServerLogin.await("the untyped entry did not reach the room", () -> ((java.util.Map<?, ?>) ReflectionHelpers.getField(
                ReflectionHelpers.getField(room, "luckyBagManager"), "lastAddTimes")).containsKey(777001L));
        // Then an event VIP with its own entrance art enters the room.
        String art = "\"" + server.baseUrl() + "/gifts/art/2.png\"";
        server.rtm().pushGroupMessage(streamId, 777002, (byte) 101,
                "{\"liveId\":" + streamId + ",\"uid\":777002,\"nick\":\"star\",\"level\":40,\"isEventVip\":true,"
                        + "\"bigFansEnter\":{\"headAnimUrl\":" + art + ",\"bodyAnimUrl\":" + art + ",\"tailAnimUrl\":" + art
                        + ",\"bodyBackUrl\":" + art + ",\"iconBackUrl\":" + art + "}}");

        ViewGroup bottom = room.findViewById(R.id.item_vipviewer_view_bottom);
        ServerLogin.await("the event VIP's entrance is not shown", () -> bottom.getVisibility() == View.VISIBLE
                && shows(bottom, "star"));
        room.finish();
    }

    @Test
    public void theHostsLabelsShowInTheRoom() throws Exception {
        long streamId = startLive("30060", 0);
        RtmHandler.connectIfNeeded();
        AudienceActivity room = openFromHotList("30061");
        long viewer = LoginSession.getUid();
        ServerLogin.await("the viewer is not in the room's group", () -> server.rtmGroup(streamId).contains(viewer));

        // The label set the host's LabelMessageManager sends (action label_message, type 106).
        List<LabelItem> labels = new ArrayList<>();
        labels.add(new LabelItem(StickerConstant.STICKER_ID_FIRST, 0.2f, 0.3f, false, "sale tonight", 0));
        server.rtm().pushGroupMessage(streamId, host, (byte) 106,
                JsonUtils.toJson(RtmEventMessage.create("label_message", labels)));

        ViewGroup container = room.findViewById(R.id.label_container);
        ServerLogin.await("the host's label is not shown", () -> container.findViewById(R.id.label) != null
                && "sale tonight".equals(((TextView) container.findViewById(R.id.label)).getText().toString()));
        assertEquals(View.VISIBLE, container.getVisibility());
        room.finish();
    }

    @Test
    public void aHighLevelViewersEntranceShows() throws Exception {
        long streamId = startLive("30200", 0);
        RtmHandler.connectIfNeeded();
        AudienceActivity room = openFromHotList("30201");
        long viewer = LoginSession.getUid();
        ServerLogin.await("the viewer is not in the room's group", () -> server.rtmGroup(streamId).contains(viewer));
        server.rtm().pushGroupMessage(streamId, 777003, (byte) 101,
                "{\"liveId\":" + streamId + ",\"uid\":777003,\"nick\":\"highone\",\"level\":45,\"isHighLevel\":true}");
        ViewGroup bottom = room.findViewById(R.id.item_vipviewer_view_bottom);
        ViewGroup top = room.findViewById(R.id.item_vipviewer_view_top);
        // VipViewerView plays R.anim.vip_view_layout as an AnimationSet
        ServerLogin.await("the high-level entrance is not shown", () -> shows(bottom, "highone") || shows(top, "highone"));
        room.finish();
    }

    @Test
    public void aHighLevelViewersEntranceTailPlaysOnce() throws Exception {
        long streamId = startLive("30210", 0);
        RtmHandler.connectIfNeeded();
        AudienceActivity room = openFromHotList("30211");
        long viewer = LoginSession.getUid();
        ServerLogin.await("the viewer is not in the room's group", () -> server.rtmGroup(streamId).contains(viewer));
        ViewGroup bottom = room.findViewById(R.id.item_vipviewer_view_bottom);
        ViewGroup top = room.findViewById(R.id.item_vipviewer_view_top);
        // The tail's frame, every 100 ms of the room's clock, while the entrance is shown.
        List<Integer> frames = new ArrayList<>();
        boolean[] ended = {false};
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup entrance = shows(bottom, "tailone") ? bottom : shows(top, "tailone") ? top : null;
                ImageView tail = entrance == null ? null : entrance.findViewById(R.id.vip_tail_anim);
                if (tail != null && entrance.getVisibility() == View.VISIBLE && tail.getDrawable() != null) {
                    frames.add(shadowOf(tail.getDrawable()).getCreatedFromResId());
                } else if (!frames.isEmpty()) {
                    ended[0] = true;
                }
                if (!ended[0]) {
                    main.postDelayed(this, 100);
                }
            }
        });
        server.rtm().pushGroupMessage(streamId, 777004, (byte) 101,
                "{\"liveId\":" + streamId + ",\"uid\":777004,\"nick\":\"tailone\",\"level\":45,\"isHighLevel\":true}");
        ServerLogin.await("the high-level entrance is not shown to its end", () -> ended[0]);
        // Its two tail frames (300 ms each) play once, and the last one stays until the entrance ends.
        int last = frames.lastIndexOf(R.drawable.vip_tail_animation_frame1);
        assertTrue("the play-once tail went on after its last frame: " + frames,
                frames.subList(0, last + 1).indexOf(R.drawable.vip_tail_animation_frame2) < 0);
        assertEquals(R.drawable.vip_tail_animation_frame2, (int) frames.get(frames.size() - 1));
        room.finish();
    }

    @Test
    public void theHostsCardShowsEachContributor() throws Exception {
        long streamId = startLive("30300", 0);
        for (String fan : new String[]{"30301", "30302"}) {
            server.credit(ServerLogin.logInWithWeibo(server, fan), 10);
            FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, 2, 1, true, 1, 0)))
                    .toBlocking().first();
        }
        AudienceActivity room = openFromHotList("30303");
        LiveRoomScreensTest.tap(room, room.findViewById(R.id.portrait_panel));
        ServerLogin.await("the host's card is not shown", () -> ShadowDialog.getLatestDialog() instanceof UserInfoDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        View first = card.findViewById(R.id.first_container);
        View second = card.findViewById(R.id.second_container);
        // the row itself too: it is hidden again while a later load of the contributors is under way
        ServerLogin.await("the card lists not both contributors", () -> first.getVisibility() == View.VISIBLE
                && second.getVisibility() == View.VISIBLE && card.findViewById(R.id.contribution).getVisibility() == View.VISIBLE);
        View window = card.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        // Each contributor's portrait has its own place in the row (the first one's corner badge
        // once stretched its container over the whole row, leaving the second none).
        assertTrue("the second contributor has no room", second.getWidth() > 0);
        assertEquals(first.getWidth(), second.getWidth());
        room.finish();
    }
}
