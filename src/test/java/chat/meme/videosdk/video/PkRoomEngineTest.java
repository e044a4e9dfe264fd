package chat.meme.videosdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import chat.meme.inke.handler.ServerLogin;
import host.ShadowRoomServer;

// I3, as a host's PK uses it (VideoSdk mode 2 on the iRoom engine): the peer is set up with its own
// window in the room layout and a transcoder, joins both hosts' rooms once its push starts (with the
// overlays of the opponent's half), and leaves them all when the push stops.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRoomServer.class)
public class PkRoomEngineTest {

    @Test
    public void aPkPeerJoinsBothHostsRoomsAndLeavesThemAll() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        FrameLayout local = new FrameLayout(activity);
        local.setId(1);
        FrameLayout windows = new FrameLayout(activity);
        windows.setId(2);
        screen.addView(local);
        screen.addView(windows);
        activity.setContentView(screen);
        CountDownLatch left = new CountDownLatch(1);
        iRoomEngine.setFrameLayoutId(1);
        iRoomEngine.setRootLayoutId(2);
        iRoomEngine.setUserId(7);
        iRoomEngine.setAnchorIds(9, 8, 9);
        iRoomEngine.setPkListener(new iRoomEngine.PkMessageListener() {
            @Override
            public void onUserWindowAdded() {
            }

            @Override
            public void onUserWindowClosed() {
            }

            @Override
            public void onPkMessageOutput(long uid, String message, String extra) {
            }

            @Override
            public void onLeftAlliRoom() {
                left.countDown();
            }
        });

        VideoSdk sdk = VideoSdk.create(2, activity);
        sdk.attachView(local);
        assertEquals("the peer's own window", 1, windows.getChildCount());
        sdk.setSource("rtmp://127.0.0.1:1/live/9", false);
        ServerLogin.await("not in its own room and the opponent's",
                () -> Arrays.asList(8L, 9L).equals(Arrays.asList(ShadowRoomServer.rooms("7").toArray())));
        assertEquals("the camera view, the opponent's head and three backgrounds", 5, local.getChildCount());

        sdk.onDetach();
        sdk.destroy();
        ServerLogin.await("the peer did not leave its rooms", () -> left.getCount() == 0);
        assertTrue(ShadowRoomServer.rooms("7").isEmpty());
        assertEquals("the overlays and the camera view are gone", 0, local.getChildCount());
    }
}
