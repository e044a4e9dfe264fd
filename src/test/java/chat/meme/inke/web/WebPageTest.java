package chat.meme.inke.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebViewClient;

import chat.meme.china.R;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.pay.firstcharge.FirstChargeOfferTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

// B9: an in-app web page loads its address (with the app's channel) and exposes the JS bridge;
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
        assertTrue(loaded, loaded.startsWith(page) && loaded.contains("&channel="));
        assertTrue(web.getJavascriptInterface("MeMeApp") instanceof WebAppBridge);

        WebViewClient client = web.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=chat.meme.game"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=chat.meme.game", store.getDataString());

        while (shadowOf(app).getNextStartedService() != null) {
            // services the app started by itself
        }
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:1/files/game.apk"));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/files/game.apk", download.getDataString());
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
        Intent toShare = shadowOf(activity).getNextStartedActivity();
        while (toShare != null && !ShareActivity.class.getName().equals(toShare.getComponent().getClassName())) {
            toShare = shadowOf(activity).getNextStartedActivity();
        }
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        RecyclerView buttons = share.findViewById(R.id.share_view_bottom);
        LiveRoomScreensTest.tap(share, buttons.getChildAt(0));
        assertTrue("the sheet stays open", share.isFinishing());
    }
}
