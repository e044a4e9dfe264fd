package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FpnnClient;
import server.StubServer;

/**
 * The app update offer: when the server names a newer build in the system config, the main
 * screen asks to update, with the server's text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateOfferTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
        // Before the app starts (its own start fetches the config too, and a second fetch asked
        // while that one waits is dropped).
        server.offerUpdate(900, "Build 900: faster rooms", false, "apk".getBytes(StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @Test
    public void theMainScreenOffersTheBuildTheServerNames() throws Exception {
        AccountHandler.fetchConfig();
        ServerLogin.await("no system config from the server", () -> server.baseUrl().equals(FpnnClient.getBaseUrl()));
        ServerLogin.await("no update in the system config", () -> SettingsHandler.getSystemConfig().getUpdateInfo() != null);
        assertNull(ShadowDialog.getLatestDialog());
        // the nearby tab asks for the location first when it is not held
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no update offered", dialog);
        assertEquals("Build 900: faster rooms",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        main.pause().stop().destroy();
    }
}
