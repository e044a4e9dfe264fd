package chat.meme.inke.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.LoginSession;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Test helper: points the app at a running server stand-in, has it fetch the system config, and
 * logs in through the app's own social login (the stand-in accepts any token).
 */
public final class ServerSession {

    private ServerSession() {
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, condition.call());
    }

    /** Logs in as the account of the given Weibo uid; returns the app's uid for it. */
    public static long logIn(StubServer server, String weiboUid) throws Exception {
        System.setProperty(FlavorConfig.CONFIG_SERVER_PROPERTY, server.baseUrl());
        AccountHandler.fetchConfig();
        await("no system config from the server", () -> server.baseUrl().equals(FpnnClient.getBaseUrl()));
        String before = LoginSession.getSessionToken();
        AccountHandler.loginWeibo("token-" + weiboUid, weiboUid);
        await("no login", () -> LoginSession.getSessionToken() != null
                && !LoginSession.getSessionToken().equals(before));
        return LoginSession.getUid();
    }
}
