/*
 * Uses one StubServer for the class. A host logs in and starts and stops casts over FpnnClient,
 * then a second user opens the host's RadioPlayBackFragment inside a bare FragmentActivity. The
 * list is polled until the fragment's asynchronous load fills the adapter. The second test calls
 * the fragment's onLoadmore and onRefresh directly and reads the SmartRefreshLayout footer's
 * visibility to see whether loading more is offered.
 */
package chat.meme.inke.radio.playback;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import server.StubServer;

/**
 * Radio replays: a host's finished radio live is listed as a replay on the host's profile, and
 * a video live is not.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioReplayServerTest {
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

    /**
     * Starts a cast with the given title and room type, then stops it by the returned stream id.
     * Both calls block until the server answers, so the finished live exists before the caller
     * moves on.
     */
    private static void castAndFinish(String title, int roomType) {
        StartCastParams cast = new StartCastParams();
        cast.setTitle(title);
        cast.roomType = roomType;
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(cast)).toBlocking().first()
                .getReturnObject(StartCastResponse.class).getStreamId();
        FpnnClient.getInstance().stopLiveCast(new FpnnSecureRequest<>(new StreamId(streamId))).toBlocking().first();
    }

    @Test
    public void aFinishedRadioLiveIsListedAsAReplay() throws Exception {
        long host = ServerLogin.logIn(server, "13800000091");
        // Room type 128 is cast as the radio live and 0 as the video live; only the first is
        // expected back as a replay.
        castAndFinish("late night talk", 128);
        castAndFinish("a video live", 0);
        // A different user views the replays. host is the uid returned by the first login and is
        // passed to the fragment.
        ServerLogin.logIn(server, "13800000092");

        FragmentActivity profile = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RadioPlayBackFragment replays = RadioPlayBackFragment.newInstance("Replays", host);
        profile.getSupportFragmentManager().beginTransaction().add(android.R.id.content, replays).commitNow();
        RecyclerView list = profile.findViewById(R.id.recyclerView);
        ServerLogin.await("no replay listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Exactly one replay: the live cast with room type 0 is not listed.
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates its item views only during layout, so it is measured and laid out
        // at a fixed 720x1280 before getChildAt(0).
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        TextView title = list.getChildAt(0).findViewById(R.id.item_radio_pback_title_view);
        // The row shows the radio_title1 string followed by the cast title.
        assertEquals(profile.getString(R.string.radio_title1) + "late night talk", title.getText().toString());
    }

    @Test
    public void aRefreshAfterTheLastPageOffersLoadingMoreAgain() throws Exception {
        long host = ServerLogin.logIn(server, "13800000093");
        castAndFinish("first talk", 128);
        ServerLogin.logIn(server, "13800000094");

        FragmentActivity profile = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RadioPlayBackFragment replays = RadioPlayBackFragment.newInstance("Replays", host);
        profile.getSupportFragmentManager().beginTransaction().add(android.R.id.content, replays).commitNow();
        RecyclerView list = profile.findViewById(R.id.recyclerView);
        ServerLogin.await("no replay listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        SmartRefreshLayout layout = profile.findViewById(R.id.refreshLayout);
        View footer = null;
        // The footer is the layout's child that implements RefreshFooter; if more than one does,
        // the last one found is kept.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof RefreshFooter) {
                footer = layout.getChildAt(i);
            }
        }
        // footer is reassigned in the loop, so it is copied into a variable the lambdas can
        // capture.
        View loadMore = footer;
        // Pulling up past the only replay finds no more, so loading more is switched off.
        replays.onLoadmore(layout);
        ServerLogin.await("loading more still offered after the last page", () -> loadMore.getVisibility() == View.GONE);

        // The host logs back in to add a second replay, then the viewer logs in again so the
        // refresh is made as the viewer.
        ServerLogin.logIn(server, "13800000093");
        castAndFinish("second talk", 128);
        ServerLogin.logIn(server, "13800000094");
        // The refresh must both list the new replay and turn the footer back to visible.
        replays.onRefresh(layout);
        ServerLogin.await("the new replay is not listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("a refreshed list offers loading more again", View.VISIBLE, loadMore.getVisibility());
    }
}
