package chat.meme.inke.gift;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.response.GiftResp;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import com.fenvonor.meme.common.util.SpHelper;

import server.StubServer;

/**
 * The room's gifts and the hour rank they feed: the gift panel's tabs and gifts come from
 * the server's catalogue; a gift a viewer sends moves coins to the host's tickets; the host's hour
 * rank message counts the hour's tickets.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerGiftsTest {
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

    /** Logs the host in and starts a live through the user gate; returns its stream id. */
    private static long startLive(String number) throws Exception {
        ServerLogin.logIn(server, number);
        StartCastParams params = new StartCastParams();
        return FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(params)).toBlocking().first()
                .getReturnObject(StartCastResponse.class).getStreamId();
    }

    private static UserInfo userInfo(long uid) {
        return FpnnClient.getInstance().getUserInfo(new FpnnSecureRequest<>(new UserInfoParams(uid)))
                .toBlocking().first().getReturnObject(UserInfo.class);
    }

    @Test
    public void theGiftTabsHoldTheServersGiftsAndASentGiftPaysTheHost() throws Exception {
        long streamId = startLive("13800000061");
        long host = userInfo(0).getUid();
        long viewer = ServerLogin.logIn(server, "13800000062");
        server.credit(viewer, 150);

        // The app keeps the catalogue under its version; one kept from an earlier test's server names
        // that server's (closed) address, so it is cleared, as a fresh install has none.
        SpHelper.getNamed("gift").clear();
        GiftHandler.getInstance().requestConfig();
        GiftHandler.getInstance().loadGifts(host, 0);
        AtomicReference<GiftResp.GiftInfo> loaded = new AtomicReference<>();
        ServerLogin.await("no gift tabs", () -> {
            List<GiftResp.GiftInfo> tabs = new ArrayList<>(GiftHandler.getInstance().getGiftTabs());
            // A tab is whole once each of its gift ids was found in the catalogue (which may load later).
            if (!tabs.isEmpty() && tabs.get(0).getGiftsInfo() != null
                    && tabs.get(0).getGiftsInfo().size() == tabs.get(0).getGifts().size()) {
                loaded.set(tabs.get(0));
            }
            return loaded.get() != null;
        });
        List<String> firstTab = new ArrayList<>();
        GiftResp.GiftInfo tab = loaded.get();
        for (GiftItem3 item : tab.getGiftsInfo()) {
            firstTab.add(item.getDescriptionTitle("en") + " " + item.values);
        }
        assertEquals("Gifts", tab.getTabTitle("en").getTitle());
        assertEquals("[Clover 0, Rose 1, Heart 10, Crown 100, Wishing Star 8]", firstTab.toString());

        // A catalogue load that comes after the one that filled the tab empties the catalogue while it
        // parses (parseGiftJson); the app looks a gift up again after the load (GiftsLoadedEvent), and so does this.
        AtomicReference<GiftItem3> found = new AtomicReference<>();
        ServerLogin.await("no Crown in the catalogue", () -> {
            found.set(GiftHandler.getInstance().getGiftItem(3));
            return found.get() != null;
        });
        GiftItem3 crown = found.get();
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(
                new GiftParams(streamId, crown.id, 1, true, 1, 0))).toBlocking().first();
        assertEquals(50, userInfo(viewer).getBalance());
        assertEquals("the live's tickets", 100,
                ConfigClient.getInstance().getSummary2(streamId).toBlocking().first().data.incomeBeans);

        // The host's hour rank: first, with all of the hour's tickets.
        ServerLogin.logIn(server, "13800000061");
        HoursRankPresenter hourRank = new HoursRankPresenter();
        AtomicReference<String[]> messages = new AtomicReference<>();
        hourRank.setOnHoursRankMsgCallback((rid, msgs) -> messages.set(msgs));
        hourRank.getHoursRankConfig(host, null);
        hourRank.initHoursRankStatus(host, 0);
        ServerLogin.await("no hour rank message", () -> messages.get() != null);
        assertEquals("No.1 this hour", messages.get()[0]);
        assertEquals("100 tickets ahead of No.2", messages.get()[1]);
    }
}
