package chat.meme.inke.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import chat.meme.inke.bean.request.SendSmsNoBrushRequestBuilder;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.bean.response.SendSmsNoBrushResponse;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import server.StubServer;

/**
 * For tests that need a logged-in user: starts the server stand-in, points the app at it,
 * and logs in through the app's phone login with the SMS code the server sends.
 */
public final class ServerLogin {
    private ServerLogin() {
    }

    /** A server stand-in on a free loopback port, named as the app's config server. */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start(0);
        System.setProperty(FlavorConfig.CONFIG_SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    public static void stopServer(StubServer server) {
        System.clearProperty(FlavorConfig.CONFIG_SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the condition holds (20 s at most), then asserts it. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, condition.call());
    }

    /**
     * Has the app fetch the system config until this server's is applied. A fetch that the app's start
     * began before the address was set fails, applies the saved config and drops the fetch queued
     * behind it, so the fetch is asked for again while waiting.
     */
    public static void awaitConfig(StubServer server) throws Exception {
        await("no system config from the server", () -> {
            boolean applied = server.baseUrl().equals(FpnnClient.getBaseUrl());
            if (!applied) {
                AccountHandler.fetchConfig();
            }
            return applied;
        });
    }

    /**
     * Asks the server for an SMS code for the number (country code 86) and logs in with it; returns
     * the user's uid once the new session is saved. The first login of a number makes a new user.
     */
    public static long logIn(StubServer server, String number) throws Exception {
        awaitConfig(server);
        SystemConfig config = SettingsHandler.getSystemConfig();

        SendSmsNoBrushResponse sent = ConfigClient.getInstance().sendSmsNoBrush(
                SendSmsNoBrushRequestBuilder.getRequestUrl(config.getSmsCheckApi()),
                SendSmsNoBrushRequestBuilder.newBuilder().setCountryCode("86").setNumber(number)
                        .setSmsToken(config.configData.smsToken).setSmsParam(config.configData.smsParam)
                        .setSmsType("sms").build())
                .toBlocking().first();
        assertEquals(0, sent.errorCode);
        String seqId = JsonUtils.fromJson(sent.data.smsRet, SendSmsNoBrushResponse.SmsRetData.class).seqId;
        String code = server.smsInbox("86", number);
        assertNotNull("no code was sent", code);

        return awaitLogin(() -> AccountHandler.loginPhone(number, 86, code, seqId));
    }

    /** The app's login event, which comes once the login is applied whole. */
    public static class LoginApplied {
        volatile LoginResponse response;

        @Subscribe
        public void onLogin(Events.LoginEvent event) {
            response = event.response;
        }
    }

    /**
     * Runs the login and waits for its login event, not just the saved session: the app queues
     * the close of the earlier RTM connection after saving the session, so a connection made
     * before that close is queued would be closed by it.
     */
    private static long awaitLogin(Runnable login) throws Exception {
        String sessionBefore = LoginSession.getSessionToken();
        LoginApplied applied = new LoginApplied();
        EventBus.getDefault().register(applied);
        try {
            login.run();
            await("no login", () -> applied.response != null && LoginSession.getSessionToken() != null
                    && !LoginSession.getSessionToken().equals(sessionBefore));
        } finally {
            EventBus.getDefault().unregister(applied);
        }
        return LoginSession.getUid();
    }

    /**
     * Points the app at the server, has it fetch the system config, and logs in through the app's own
     * Weibo login as the account of the given Weibo uid (the stand-in accepts any token); returns the uid.
     */
    public static long logInWithWeibo(StubServer server, String weiboUid) throws Exception {
        System.setProperty(FlavorConfig.CONFIG_SERVER_PROPERTY, server.baseUrl());
        awaitConfig(server);
        return awaitLogin(() -> AccountHandler.loginWeibo("token-" + weiboUid, weiboUid));
    }

    /** Logs out through the app, so that no later test finds a user logged in. */
    public static void logOut() throws Exception {
        AccountHandler.logOut(false, true);
        await("still logged in", () -> LoginSession.getUid() == 0);
        // A guest's profile placeholder (a guest's profile is not fetched), as a guest's screens
        // leave it: later tests that read the profile find it, whatever login they save.
        PersonalInfoHandler.getUserInfo();
    }

    /** The logged-in user's own profile, once the app has fetched it after the login. */
    public static UserInfo awaitProfile() throws Exception {
        await("no profile", () -> PersonalInfoHandler.getCachedUserInfo() != null
                && PersonalInfoHandler.getCachedUserInfo().getUid() == LoginSession.getUid());
        return PersonalInfoHandler.getCachedUserInfo();
    }
}
