/*
 * Runs a scenario with several users against StubServer and switches between them by logging in
 * with different numbers. One account is logged in first and kept for later, a second starts a
 * live cast, and a third follows the second. The test then opens LiveNewsFragment inside
 * BaseFragmentWrapperActivity. Because Robolectric does not draw, the test lays out views itself
 * and polls with ServerLogin.await until the lists have rows. The server is started once for the
 * class, and the user is logged out after each test.
 */
package chat.meme.inke.live.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import server.StubServer;

/**
 * The live news of followed hosts: a host the user follows who goes on air is listed
 * as on air.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNewsTest {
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
    public void aFollowedHostOnAirIsListed() throws Exception {
        // This user's uid is kept so the end of the test can check that the follow from the
        // suggestion cell reached it.
        long suggested = ServerLogin.logIn(server, "13800000263");
        long host = ServerLogin.logIn(server, "13800000261");
        // The nickname is read while the host is logged in, to compare with the row's name later.
        String hostName = ServerLogin.awaitProfile().getNickName();
        StartCastParams cast = new StartCastParams();
        cast.setTitle("Morning tea");
        // toBlocking().first() waits for the cast to start before the next login switches the
        // acting user.
        FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(cast)).toBlocking().first();
        ServerLogin.logIn(server, "13800000262");
        AtomicReference<Boolean> followed = new AtomicReference<>();
        // The follow callback reports success through the AtomicReference, and await polls until
        // it holds TRUE.
        PersonalInfoHandler.follow(host, (anim, success) -> followed.set(success), "", null);
        ServerLogin.await("no follow", () -> Boolean.TRUE.equals(followed.get()));

        // The GotoTarget carrying the fragment's class name tells the wrapper activity which
        // fragment to host.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(LiveNewsFragment.class.getName()));
        ActivityController<BaseFragmentWrapperActivity> controller =
                Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup();
        Activity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter can be set after setup, so the poll waits until it exists and holds exactly
        // one item, the followed host.
        ServerLogin.await("no live news", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring with EXACTLY specs at 720 by 1280 and then laying out creates the child rows,
        // so getChildAt(0) is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        assertEquals(hostName, ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        // A visible live_tag_layout is what marks the row as on air.
        assertEquals(View.VISIBLE, row.findViewById(R.id.live_tag_layout).getVisibility());

        // With few records, users to follow are suggested above them; one is followed from its cell.
        RecyclerView suggestions = activity.findViewById(R.id.recommend_recyclerView);
        View root = activity.getWindow().getDecorView();
        // The whole decor view is measured and laid out on every poll, because the suggestion rows
        // only appear after a layout pass that follows the arrival of their data.
        ServerLogin.await("no suggestion", () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            return suggestions.getChildCount() == 1;
        });
        ImageView follow = suggestions.getChildAt(0).findViewById(R.id.add_favor);
        // The button's height must equal its drawable's intrinsic height, so the image is not
        // clipped.
        assertEquals("the follow button shows whole", follow.getDrawable().getIntrinsicHeight(), follow.getHeight());
        follow.performClick();
        ServerLogin.await("the suggested user is not followed", () -> PersonalInfoHandler.isFollowed(suggested));
        // Pausing, stopping and destroying runs the activity to the end of its lifecycle before
        // the next test.
        controller.pause().stop().destroy();
    }
}
