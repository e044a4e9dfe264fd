/*
 * Opens BannerNotificationActivity on a local event address and checks its WebView and the bridge
 * object registered under the name MeMeApp. Links are fed through the WebViewClient's
 * shouldOverrideUrlLoading. Market links start a store intent, or load the web store page when no
 * app can take them, and .apk links start DownloadService. Other tests check that the bridge hands
 * the session only to the app's own page and that a share call reaches ShareActivity. They also
 * check that DownloadService opens the installer for each finished download and stops itself when
 * it is started with a null intent.
 */
package chat.meme.inke.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebViewClient;

import chat.meme.china.R;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.pay.firstcharge.FirstChargeOfferTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowWebView;

import server.StubServer;

// An in-app web page loads its address (with the app's channel) and exposes the JS bridge;
// store links from the page open the store and APK links go to the download service.
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void pageLoadsWithBridgeAndHandsOnStoreAndApkLinks() {
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://127.0.0.1:1/misc/event?id=7";
        BannerNotificationActivity activity = Robolectric.buildActivity(BannerNotificationActivity.class,
                BannerNotificationActivity.newIntent(app, page)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWebView web = shadowOf(activity.webView);
        String loaded = web.getLastLoadedUrl();
        // The page already carries the query ?id=7, so the channel parameter must be appended with
        // & rather than a second ?.
        assertTrue(loaded, loaded.startsWith(page) && loaded.contains("&channel="));
        assertTrue(web.getJavascriptInterface("MeMeApp") instanceof WebAppBridge);

        WebViewClient client = web.getWebViewClient();
        // true means the client took the link itself instead of letting the WebView load it; the
        // store intent it started is then read back.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=chat.meme.game"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=chat.meme.game", store.getDataString());

        // Drains services started during app and activity startup, so the next started service
        // read below is the one the APK link caused.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the app started by itself
        }
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:1/files/game.apk"));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The APK address travels unchanged as the intent's data.
        assertEquals("http://127.0.0.1:1/files/game.apk", download.getDataString());
    }

    /** The app's own page reads the session through the bridge; a page the user went on to elsewhere does not. */
    @Test
    public void onlyTheAppsOwnPageGetsTheSession() throws Exception {
        // A logged-in session is needed so there is a token for the bridge to hand out; logout and
        // server stop run in finally so later tests start logged out.
        StubServer server = ServerLogin.startServer();
        try {
            ServerLogin.logIn(server, "13800000071");
            String session = SettingsHandler.getLoginResponse().getSessionToken();
            Application app = RuntimeEnvironment.getApplication();
            String page = "http://127.0.0.1:1/misc/event?id=7";
            BannerNotificationActivity activity = Robolectric.buildActivity(BannerNotificationActivity.class,
                    BannerNotificationActivity.newIntent(app, page)).setup().get();
            ShadowWebView web = shadowOf(activity.webView);
            WebAppBridge bridge = (WebAppBridge) web.getJavascriptInterface("MeMeApp");
            // Runs the page-load callbacks a real WebView would fire, which the shadow does not do
            // by itself.
            web.performSuccessfulPageLoadClientCallbacks();

            activity.webView.loadUrl(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(bridge.getUserInfo().contains(session));

            // After navigating to an outside host, the same bridge instance must leave the token
            // out of its answer.
            activity.webView.loadUrl("https://pages.example.com/offer");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(bridge.getUserInfo().contains(session));
        } finally {
            ServerLogin.logOut();
            ServerLogin.stopServer(server);
        }
    }

    /** A page's share to WeChat that carries no WeChat section shares the page's address, and the sheet closes. */
    @Test
    public void aPageSharesToWeChatWithoutAWeChatSection() {
        Application app = RuntimeEnvironment.getApplication();
        FirstChargeOfferTest.installWeChat();
        String page = "http://127.0.0.1:1/misc/event?id=7";
        BannerNotificationActivity activity = Robolectric.buildActivity(BannerNotificationActivity.class,
                BannerNotificationActivity.newIntent(app, page)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((WebAppBridge) shadowOf(activity.webView).getJavascriptInterface("MeMeApp"))
                .callHandler(WebAppBridge.SHARE, "{\"url\":\"" + page + "\",\"channel\":\"Wechat\"}", "onShared", null);
        // The bridge call may start other screens first, so started intents are skipped until the
        // one for ShareActivity.
        Intent toShare = shadowOf(activity).getNextStartedActivity();
        while (toShare != null && !ShareActivity.class.getName().equals(toShare.getComponent().getClassName())) {
            toShare = shadowOf(activity).getNextStartedActivity();
        }
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        RecyclerView buttons = share.findViewById(R.id.share_view_bottom);
        // Taps the first share button; after that the share activity must be finishing.
        LiveRoomScreensTest.tap(share, buttons.getChildAt(0));
        assertTrue("the sheet stays open", share.isFinishing());
    }

    /** A store link on a phone without a store app opens the web store page and stays there. */
    @Test
    public void aStoreLinkWithoutAStoreAppOpensTheWebStore() {
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://127.0.0.1:1/misc/event?id=7";
        BannerNotificationActivity activity = Robolectric.buildActivity(BannerNotificationActivity.class,
                BannerNotificationActivity.newIntent(app, page)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // installed activity can handle, as on a phone without a store app.
        shadowOf(app).checkActivities(true);

        ShadowWebView web = shadowOf(activity.webView);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "market://details?id=chat.meme.game"));
        // The fallback keeps the user in the WebView: it loads the Play web page for the same
        // package id instead of starting an activity.
        assertEquals("http://play.google.com/store/apps/details?id=chat.meme.game", web.getLastLoadedUrl());
    }

    /** Two APK links tapped one after the other: each finished download opens the installer. */
    @Test
    public void eachOfTwoApkDownloadsOpensTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is built and created by hand, so onStartCommand can be called directly with
        // a chosen start id.
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadService service = controller.get();
        service.onStartCommand(new Intent(app, DownloadService.class)
                .setData(Uri.parse("http://127.0.0.1:1/files/one.apk")), 0, 1);
        service.onStartCommand(new Intent(app, DownloadService.class)
                .setData(Uri.parse("http://127.0.0.1:1/files/two.apk")), 0, 2);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE));
        // Both starts enqueue a request; the second does not replace the first.
        assertEquals(2, downloads.getRequestCount());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the downloads
        }

        // The ids the test expects the shadow download manager to have given the two requests, in
        // the order they were enqueued.
        long[] ids = {0, 1};
        boolean destroyed = false;
        for (long id : ids) {
            // Marks the request successful before the completion broadcast, so the download looks
            // finished when the broadcast is handled.
            shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
            // If the service stopped itself after a download, it is destroyed once, as the system
            // would do; any later download in the loop must still open the installer after that.
            if (!destroyed && shadowOf(service).isStoppedBySelf()) {
                // the system destroys a service that stopped itself
                controller.destroy();
                destroyed = true;
            }
            Intent installer = shadowOf(app).getNextStartedActivity();
            assertTrue("download " + id + " opens the installer",
                    installer != null && Intent.ACTION_VIEW.equals(installer.getAction()));
        }
    }

    /** The system restarts the download service without an intent: it stops quietly. */
    @Test
    public void theDownloadServiceRestartedWithoutAnIntentStops() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The system restarts a sticky service with a null intent; with nothing to download, the
        // service must call stopSelf.
        service.onStartCommand(null, 0, 1);
        ShadowService shadow = shadowOf(service);
        assertTrue(shadow.isStoppedBySelf());
    }
}
