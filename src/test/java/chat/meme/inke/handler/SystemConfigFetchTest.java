package chat.meme.inke.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.JsonUtils;
import server.StubServer;

/**
 * Program start: the app asks the config server for the system config, keeps it, and
 * from then on sends FPNN calls to the user gate it names.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemConfigFetchTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(FlavorConfig.CONFIG_SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(FlavorConfig.CONFIG_SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void fetchedConfigPointsFpnnAtTheUserGate() throws Exception {
        AccountHandler.fetchConfig();
        long end = System.currentTimeMillis() + 10_000;
        while (!server.baseUrl().equals(FpnnClient.getBaseUrl()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        SystemConfig config = SettingsHandler.getSystemConfig();
        assertNotNull("no system config was fetched", config);
        assertEquals(server.baseUrl(), FpnnClient.getBaseUrl());
    }

    /** A user gate that the config names with https keeps its scheme. */
    @Test
    public void anHttpsUserGateKeepsItsScheme() throws Exception {
        // the server's own config is in first, so no fetch still under way replaces the one saved here
        ServerLogin.awaitConfig(server);
        SystemConfig fetched = SettingsHandler.getSystemConfig();
        try {
            SettingsHandler.saveSystemConfig(JsonUtils.fromJson(
                    "{\"errorCode\":0,\"data\":{\"usergate\":{\"host\":\"https://gate.example.com\",\"port\":443}}}", SystemConfig.class));
            assertEquals("https://gate.example.com:443", FpnnClient.getBaseUrl());
        } finally {
            // the tests after this one start from a whole config, as after the fetch case
            SettingsHandler.saveSystemConfig(fetched);
        }
    }
}
