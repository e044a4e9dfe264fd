/*
 * Tests certification against one StubServer for the class, which @BeforeClass tells to require
 * it; each test logs out afterwards. startCast drives CastActivity up to its start click. The
 * first test follows the started RealNameAuthenticationActivity, fetches and submits its web page
 * over plain HTTP, and passes the page's bridge call to WebAppBridge. It then hands the screen's
 * result back to the cast and polls onAir. The second test checks that one start opened one page,
 * submits invalid forms, and checks that the credit status stays in progress.
 */
package chat.meme.inke.activity;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zmxy.ZMCertification;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import chat.meme.china.R;
import chat.meme.inke.bean.CreaditStatus;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.web.WebAppBridge;
import server.StubServer;

/**
 * Real-name certification before a cast: with the server asking for it, a host's start opens
 * the certification page; the user certifies on it, the page hands on to the credit SDK through the
 * app's bridge, and back in the app the status query lets the cast go on air.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameCertificationTest {
    /** A well-formed ID number (GB 11643 check character last) and the same with a wrong check character. */
    private static final String ID_NUMBER = "11010519491231002X";
    private static final String WRONG_ID_NUMBER = "110105194912310021";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
        // Set once for the class, so every cast started in either test needs certification first.
        server.requireCertification(true);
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
     * A null form makes a GET; otherwise the form is sent as a URL-encoded POST body. The answer
     * is read in full as UTF-8, and an error status makes getInputStream throw, which fails the
     * test.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String submit(String page, String name, String idNumber) throws Exception {
        // The biz number is everything after the first "biz_no=", so the URL must end with it: for
        // a URL ending "certify?biz_no=abc" the result is "abc".
        String bizNo = page.substring(page.indexOf("biz_no=") + "biz_no=".length());
        // Only the name is URL-encoded; the biz number and ID number are sent as they stand.
        return http(server.baseUrl() + "/sesame/certify", "biz_no=" + bizNo + "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&id_no=" + idNumber);
    }

    private static boolean onAir(long uid) throws Exception {
        // Posts a JSON body under the form content type; an answer holding a current stream id of
        // 0 means no stream, and any other answer counts as on air.
        return !http(server.baseUrl() + "/service/getLatestStreamId", "{\"uid\":" + uid + "}")
                .contains("\"currentStreamId\":0");
    }

    /** As the host's start button does: the cast screen, its title, the start. */
    private static ActivityController<CastActivity> startCast() throws Exception {
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class,
                CastActivity.newIntent(RuntimeEnvironment.getApplication(), CastSettingsPanel.CAST_TYPE_LIVE)).setup();
        CastActivity cast = controller.get();
        ((EditText) cast.findViewById(R.id.et_title)).setText("First cast");
        // The start is clicked only after the cast screen has fetched its stream status.
        await("the stream status", () -> cast.streamStatusFetched);
        View facebook = cast.findViewById(R.id.facebook_share);
        if (facebook.getAlpha() == 1f) {
            facebook.performClick();
        }
        cast.findViewById(R.id.set_cast_button).performClick();
        // The controller is returned so that the caller can drive the screen's lifecycle and
        // destroy it.
        return controller;
    }

    @Test
    public void aHostCertifiesOnThePageAndTheCastGoesOnAir() throws Exception {
        long host = ServerLogin.logIn(server, "13800002801");
        ServerLogin.awaitProfile();
        ActivityController<CastActivity> castController = startCast();
        CastActivity cast = castController.get();
        ShadowActivity shadowCast = shadowOf(cast);
        // Peeked, so the intent stays queued for getNextStartedActivityForResult below.
        await("the certification screen", () -> shadowCast.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult certify = shadowCast.getNextStartedActivityForResult();
        assertEquals(RealNameAuthenticationActivity.class.getName(), certify.intent.getComponent().getClassName());
        // Checked before the page is used, so the later on-air result can only come from the
        // certification.
        assertFalse("not on air before the certification", onAir(host));

        ActivityController<RealNameAuthenticationActivity> pageController =
                Robolectric.buildActivity(RealNameAuthenticationActivity.class, certify.intent).setup();
        RealNameAuthenticationActivity page = pageController.get();
        String loaded = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/sesame/certify?biz_no="));
        // Drops "&channel=" and everything after it, which leaves a URL ending in the biz number
        // for submit.
        String pageUrl = loaded.replaceAll("&channel=.*", "");
        // A plain fetch checks that the page serves a form with an id_no field.
        assertTrue(http(pageUrl, null).contains("name=\"id_no\""));

        // The user fills the page in; its answer hands on to the app's certify bridge.
        String answer = submit(pageUrl, "Zhang San", ID_NUMBER);
        // The server's answer carries a bridge call; its hex argument is captured as group 1 and
        // passed to the bridge, as the page's script would pass it.
        Matcher call = Pattern.compile("MeMeApp.callHandler\\(\"certify\", \"([0-9a-f]+)\"\\)").matcher(answer);
        assertTrue(answer, call.find());
        ZMCertification.setNextResult(false, true, 0); // the credit SDK's own check passes
        ((WebAppBridge) shadowOf(page.webView).getJavascriptInterface("MeMeApp")).callHandler("certify", call.group(1));
        // Runs the work the bridge posted to the main looper before the screen is resumed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back from the credit SDK, the screen asks the server and closes with the result.
        pageController.pause().resume();
        await("the certification screen closes", page::isFinishing);
        ShadowActivity shadowPage = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadowPage.getResultCode());
        Intent result = shadowPage.getResultIntent();
        // The result intent is kept and handed to the cast screen below.
        assertTrue(result.getBooleanExtra("result", false));
        pageController.pause().stop().destroy();

        // Delivers the page's result to the cast screen as the framework would on return, which
        // lets the start go on.
        shadowCast.receiveResult(certify.intent, Activity.RESULT_OK, result);
        await("the cast goes on air", () -> onAir(host));
        castController.pause().stop().destroy();
    }

    @Test
    public void aWrongIdNumberLeavesTheUserUncertified() throws Exception {
        ServerLogin.logIn(server, "13800002802");
        ServerLogin.awaitProfile();
        ActivityController<CastActivity> castController = startCast();
        ShadowActivity shadowCast = shadowOf(castController.get());
        await("the certification screen", () -> shadowCast.peekNextStartedActivityForResult() != null);
        // Here the page URL is read from the intent's extra_notification rather than from the URL
        // the WebView loaded.
        String pageUrl = shadowCast.getNextStartedActivityForResult().intent.getStringExtra("extra_notification");
        // The start was sent once, so one answer opened one page (repeated starts opened a page each).
        Thread.sleep(500);
        // Half a second of real time plus an idle gives any late second start the chance to show
        // up before the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("a second certification page", shadowCast.peekNextStartedActivityForResult());
        // The cast screen is closed before the form submissions, which go straight to the server.
        castController.pause().stop().destroy();

        // Both a wrong check character and an empty name are refused with an answer containing
        // "not valid".
        assertTrue(submit(pageUrl, "Zhang San", WRONG_ID_NUMBER).contains("not valid"));
        assertTrue(submit(pageUrl, "", ID_NUMBER).contains("not valid"));
        // Read straight through ConfigClient, blocking for the first response.
        CreaditStatus status = ConfigClient.getInstance().checkCreditStatus().toBlocking().first();
        assertNotNull(status);
        // After only refused submissions the status is still in progress, not success.
        assertEquals(CreaditStatus.STATUS_ING, status.errorCode);
        assertFalse(status.isSuccess());
    }
}
