package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.pip.PictureInPictureService;
import chat.meme.inke.pip.PipContainer;
import chat.meme.inke.pip.PipManager;
import server.StubServer;

/**
 * Keep listening in a floating window: leaving a radio room, when the app may draw over
 * other apps, starts the floating window service for that stream with the way back into the room
 * (the service shows the radio panel: the host's picture, which leads back, and a close button);
 * without that permission the room just closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPipTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws java.io.IOException {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @Before
    public void loadSystemConfig() throws Exception {
        ServerLogin.awaitConfig(server);
    }

    private AudienceActivity openRadioRoom(Application app) {
        StreamFeed feed = new StreamFeed();
        feed.setUid(7001L);
        feed.setStreamId(8002L);
        feed.setStreamUrl("rtmp://127.0.0.1:1/live/8002");
        feed.setAlive(true);
        feed.newLiveRoomType = 128;
        return Robolectric.buildActivity(AudienceActivity.class, AudienceActivity.newIntent(app, feed))
                .create().start().resume().get();
    }

    @Test
    public void leavingARadioRoomGoesOnInTheFloatingWindow() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        AudienceActivity room = openRadioRoom(app);

        // The leave button's handler (ButterKnife's debounced click could be dropped between tests).
        room.leaveLiveRoom();
        assertTrue(room.isFinishing());
        Intent service = nextPipStart(app);
        assertNotNull("the floating window is started", service);
        assertEquals(8002L, service.getLongExtra("stream_id", 0L));
        Intent back = service.getParcelableExtra("activity_intent");
        assertEquals("the window leads back into the room", AudienceActivity.class.getName(), back.getComponent().getClassName());

        // The service puts the radio panel on screen, with its close button.
        Robolectric.buildService(PictureInPictureService.class, service).create().startCommand(0, 1);
        View window = PipManager.getInstance().getContainerView();
        assertTrue(window instanceof PipContainer);
        assertNotNull(window.findViewById(R.id.pip_radio_close));
        // A tap on the host's picture leads back into the room.
        View picture = window.findViewById(R.id.pip_radio_iv);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        LiveRoomScreensTest.tap(window, picture);
        Intent room2 = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap on the window opened nothing", room2);
        assertEquals(AudienceActivity.class.getName(), room2.getComponent().getClassName());
        // Its close button, tapped where it shows, ends the floating window.
        LiveRoomScreensTest.tap(window, window.findViewById(R.id.pip_radio_close));
        assertFalse(PipManager.getInstance().isShown());
    }

    @Test
    public void withoutOverlayPermissionTheRoomJustCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        AudienceActivity room = openRadioRoom(app);

        // The leave button's handler (ButterKnife's debounced click could be dropped between tests).
        room.leaveLiveRoom();
        assertTrue(room.isFinishing());
        assertNull(nextPipStart(app));
    }

    private static Intent nextPipStart(Application app) {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent() != null
                    && PictureInPictureService.class.getName().equals(service.getComponent().getClassName())) {
                return service;
            }
        }
        return null;
    }
}
