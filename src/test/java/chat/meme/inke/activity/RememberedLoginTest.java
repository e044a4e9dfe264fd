package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chat.meme.china.R;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import server.StubServer;

/**
 * The login chooser's remembered account: a user who signed in with Weibo and logged out finds
 * the account's row with the Weibo icon, and a tap on it signs in with Weibo again.
 */
@RunWith(RobolectricTestRunner.class)
public class RememberedLoginTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // before the app starts, so that its own first config fetch goes to this server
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
    public void aRememberedWeiboAccountShowsItsIconAndSignsInWithWeibo() throws Exception {
        long uid = ServerLogin.logInWithWeibo(server, "40018");
        ServerLogin.awaitProfile();
        ServerLogin.logOut();
        // The logout goes on after the user is gone: it writes the remembered account again (truncating
        // its file first) and then opens the main screen; the chooser is opened once it is over.
        Application app = RuntimeEnvironment.getApplication();
        ServerLogin.await("the logout does not end", () -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();

        LoginChooseActivity2 chooser = Robolectric.buildActivity(LoginChooseActivity2.class).setup().get();
        ImageView icon = chooser.findViewById(R.id.iv_icon);
        assertNotNull("the remembered account's row is shown (remembered " + JsonUtils.toJson(SettingsHandler.getLoginInfo())
                + ", uid " + LoginSession.getUid() + ")", icon);
        assertEquals(R.drawable.login_weibo, shadowOf(icon.getDrawable()).getCreatedFromResId());

        Oauth2AccessToken token = new Oauth2AccessToken("token-40018", "3600");
        token.setUid("40018");
        SsoHandler.setNextToken(token);
        chooser.findViewById(R.id.nickname_container).performClick();
        ServerLogin.await("signed in with the remembered account", () -> LoginSession.getUid() == uid
                && SettingsHandler.getLoginResponse().getImToken() != null);
        ServerLogin.await("the main screen opens", () -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
