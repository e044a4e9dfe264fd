/*
 * Exercises the Instagram authorizer under Robolectric. authorize opens an InstagramDialog, and
 * the tests act as the page's navigation by passing URLs to its WebViewClient. Every listener
 * callback is appended to events, so one string shows which callbacks fired, in what order and
 * with what data. Each test starts from a new activity and dialog.
 */
package chat.meme.inke._3rdlogin.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// Signing in with Instagram opens the authorize page; what the page redirects to decides the outcome.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstagramSignInTest {

    /**
     * JUnit creates a new test instance for each test, so every test starts with this empty.
     */
    private final StringBuilder events = new StringBuilder();

    private final Instagram.InstagramAuthListener listener = new Instagram.InstagramAuthListener() {
        @Override
        public void onSuccess(InstagramUser user) {
            events.append("success:").append(user.accessToken);
        }

        @Override
        public void onError(String error) {
            events.append("error:").append(error);
        }

        @Override
        public void onCancel() {
            events.append("cancel");
        }
    };

    /**
     * Fails unless the latest dialog is an InstagramDialog that is showing, so every test starts
     * from an open authorize page.
     */
    private Dialog openAuthorizePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Instagram(activity, 5).getAuthorizer().authorize(listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the authorize page is shown", dialog instanceof InstagramDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * Depth-first search of the dialog's view tree for the first WebView; returns null when there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void authorizePageLoadsTheClientsAuthorizeUrl() {
        Dialog dialog = openAuthorizePage();
        WebView webView = findWebView(dialog.getWindow().getDecorView());
        // The shadow records the URL the dialog asked the WebView to load, which is the page the
        // user would see.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(InstagramConstants.AUTHORIZE_URL));
        assertTrue(url, url.contains("client_id=" + Instagram.CLIENT_ID));
        assertTrue(url, url.contains("response_type=code"));
    }

    @Test
    public void deniedRedirectReportsTheErrorAndClosesThePage() {
        Dialog dialog = openAuthorizePage();
        WebView webView = findWebView(dialog.getWindow().getDecorView());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Returning false lets the WebView load the page itself, and events stays empty, which
        // shows that an ordinary page fires no callback.
        assertFalse("pages before the redirect load in the page",
                client.shouldOverrideUrlLoading(webView, "https://instagram.com/accounts/login/"));
        assertEquals("", events.toString());

        // Returning true means the client handles the redirect. The description is form-decoded,
        // so The+user+denied+your+request. reaches onError as "The user denied your request.".
        assertTrue(client.shouldOverrideUrlLoading(webView,
                Instagram.REDIRECT_URI + "?error=access_denied&error_description=The+user+denied+your+request."));
        assertEquals("error:The user denied your request.", events.toString());
        assertFalse("the page closes on the redirect", dialog.isShowing());
    }

    @Test
    public void backOnTheAuthorizePageCancels() {
        Dialog dialog = openAuthorizePage();
        // Back reports only a cancel and closes the page; no error and no success is sent.
        dialog.onBackPressed();
        assertEquals("cancel", events.toString());
        assertFalse(dialog.isShowing());
    }
}
