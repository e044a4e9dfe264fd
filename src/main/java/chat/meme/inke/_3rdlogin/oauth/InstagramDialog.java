/*
 * A full-screen dialog that runs Instagram OAuth in a WebView. onCreate builds a vertical
 * container, adds a title bar and then the WebView, which loads authUrl. AuthWebViewClient watches
 * each navigation: when a URL starts with redirectUrl, it pulls the code or error text out of the
 * URL, calls the listener and dismisses the dialog. A page load error and the back button also end
 * the flow, through onError and onCancel.
 */
package chat.meme.inke._3rdlogin.oauth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.meme.china.R;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class InstagramDialog extends Dialog {

	static final String TAG = "Instagram-Android";
	
	final static int BORDER_WIDTH = 8;	
	final static int TITLE_PADDING = 2; 
	// One shared static instance fills the whole container with the WebView.
	final static FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	
	private WebView webView;
	private LinearLayout container;
	private InstagramDialogListener listener;
	private String authUrl;
	private String redirectUrl;
	private TextView titleView;
	
	// The URLs and listener are only stored here; nothing loads until onCreate runs. The callbacks
	// call the listener without a null check, so it must be non-null.
	public InstagramDialog(Context context, String authUrl, String redirectUrl, InstagramDialogListener listener) {
		super(context, android.R.style.Theme_NoTitleBar);
		
		this.authUrl = authUrl;
		this.listener = listener;
		this.redirectUrl = redirectUrl;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		setupTitle();
		setupWebView();
		addContentView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	private void setupTitle() {
		// Android only accepts window features before content is added, so this call has to come
		// before addContentView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		titleView = new TextView(getContext());
		titleView.setText(R.string.instagram);
		titleView.setTextColor(0xffffffff);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setBackgroundColor(0xff163753);
		titleView.setPadding(10,8,8,8);
		titleView.setCompoundDrawablePadding(10);
		container.addView(titleView);
	}
	
	private void setupWebView() {
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(authUrl);
		webView.setLayoutParams(FULL_SCREEN_PARAMS);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // Turns off saved passwords and form data, so credentials typed on the login page are not
        // stored by the WebView.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
		container.addView(webView);
	}
	
	// Does nothing until onCreate has created the WebView.
	public void clearCache() {
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearFormData();
		}
	}
	
	public interface InstagramDialogListener {
		public void onSuccess(String code);
		public void onError(String error);
		public void onCancel();
	}
   
	private class AuthWebViewClient extends WebViewClient {

		@Override	
		public boolean shouldOverrideUrlLoading (WebView view, String url) {
			Log.d(TAG, "Redirecting URL " + url);
			
			// Returning true stops the WebView from loading the redirect page. Any other URL
			// returns false and loads normally.
			if (url.startsWith(redirectUrl)) {
				// The code check comes first, so a URL containing both words is reported as a
				// success. Example: a URL ending "?code=abc" splits on '=' into [prefix, "abc"],
				// which yields "abc".
				if(url.contains("code")) {
					String urls[] = url.split("=");
					listener.onSuccess(urls[1]);
				} else if(url.contains("error")) {
					String error[] = url.split("=");
					// Takes the text after the last '=' and turns '+' into spaces, so
					// "...error_description=user+denied" gives "user denied".
					String errorMessage = error[error.length-1].replace('+', ' ');
					listener.onError(errorMessage);
				}
				// Any redirect match dismisses the dialog, even one with neither word, in which
				// case no callback fires. Exceptions from dismiss are ignored.
				try {
		            dismiss();
		        } catch (Exception e) {
		        }
		        return true;
			}
			return false;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			listener.onError(description);
			try {
	            dismiss();
	        } catch (Exception e) {
	        }
			Log.d(TAG, "Page error: " + description);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
	    public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The title bar keeps its previous text unless the loaded page has a non-empty title.
			String title = webView.getTitle();
			if (title != null && title.length() > 0) {
				titleView.setText(title);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The superclass cancels the dialog first, then the listener is told.
		super.onBackPressed();
		listener.onCancel();
	}
}
