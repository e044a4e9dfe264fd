package chat.meme.inke.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import chat.meme.inke.activity.LoginChooseActivity2;
import chat.meme.inke.bean.request.SendSmsNoBrushRequestBuilder;
import chat.meme.inke.bean.response.SendSmsNoBrushResponse;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import server.StubServer;

/**
 * Logging in with a phone number: the SMS code comes from the server the system config
 * names, and the login through the account worker and the user gate leaves a session that the
 * app's later calls carry; logging out drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private static final String NUMBER = "13800000001";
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

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, condition.call());
    }

    /**
     * Asks the server for a code for NUMBER and logs in with it; returns once the new session is
     * saved.
     */
    private static void logInWithSmsCode() throws Exception {
        AccountHandler.fetchConfig();
        await("no system config from the server", () -> server.baseUrl().equals(FpnnClient.getBaseUrl()));
        SystemConfig config = SettingsHandler.getSystemConfig();

        SendSmsNoBrushResponse sent = ConfigClient.getInstance().sendSmsNoBrush(
                SendSmsNoBrushRequestBuilder.getRequestUrl(config.getSmsCheckApi()),
                SendSmsNoBrushRequestBuilder.newBuilder().setCountryCode("86").setNumber(NUMBER)
                        .setSmsToken(config.configData.smsToken).setSmsParam(config.configData.smsParam)
                        .setSmsType("sms").build())
                .toBlocking().first();
        assertEquals(0, sent.errorCode);
        String seqId = JsonUtils.fromJson(sent.data.smsRet, SendSmsNoBrushResponse.SmsRetData.class).seqId;
        String code = server.smsInbox("86", NUMBER);
        assertNotNull("no code was sent", code);

        String sessionBefore = LoginSession.getSessionToken();
        AccountHandler.loginPhone(NUMBER, 86, code, seqId);

        await("no login", () -> LoginSession.getSessionToken() != null
                && !LoginSession.getSessionToken().equals(sessionBefore));
    }

    @Test
    public void smsCodeLoginLeavesASession() throws Exception {
        logInWithSmsCode();
        assertTrue(LoginSession.getUid() > 0);
    }

    /**
     * After a login the user's own profile is fetched from the user gate.
     */
    @Test
    public void loginFetchesTheUsersProfile() throws Exception {
        PersonalInfoHandler.cleanUp();
        logInWithSmsCode();

        await("no profile", () -> PersonalInfoHandler.getCachedUserInfo() != null
                && PersonalInfoHandler.getCachedUserInfo().getUid() == LoginSession.getUid());
    }

    /**
     * Logging out drops the saved login and goes back to the login chooser.
     */
    @Test
    public void logOutClearsTheLoginAndOpensTheChooser() throws Exception {
        logInWithSmsCode();

        AccountHandler.logOut(true, true);

        // The worker clears the login, then opens the chooser.
        Intent[] opened = new Intent[1];
        await("nothing was opened", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        assertEquals(LoginChooseActivity2.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(0, LoginSession.getUid());
    }
}
