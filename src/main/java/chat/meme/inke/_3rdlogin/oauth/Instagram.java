/*
 * Runs an OAuth authorization-code flow. authorize builds the authorize URL and shows an
 * InstagramDialog. When the dialog returns a code, a new thread POSTs the form-encoded exchange
 * and parses the JSON reply into an InstagramUser. The dialog's error and cancel go straight to
 * the listener, on whatever thread the dialog reports them.
 */
package chat.meme.inke._3rdlogin.oauth;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Instagram sign-in: the authorizer opens the authorize page in an InstagramDialog, exchanges the
 * code it returns for an access token at ACCESS_TOKEN_URL, and hands the user to the listener
 * (onSuccess and onError arrive on a worker thread).
 */
public class Instagram {

	public static final String CLIENT_ID = "INSTAGRAM_CLIENT_ID_PLACEHOLDER";
	public static final String CLIENT_SECRET = "INSTAGRAM_CLIENT_SECRET_PLACEHOLDER";
	/**
	 * The same redirect URI goes into the authorize URL, to the dialog so it can spot the
	 * redirect, and into the token request, where OAuth 2 requires it to match the first.
	 */
	public static final String REDIRECT_URI = "INSTAGRAM_REDIRECT_URI_PLACEHOLDER";

	private final Context context;
	/**
	 * Used here only in the log line of the token request.
	 */
	private final int loginType;
	private final InstagramAuthorizer authorizer = new InstagramAuthorizer();

	public Instagram(Context context, int loginType) {
		this.context = context;
		this.loginType = loginType;
	}

	public InstagramAuthorizer getAuthorizer() {
		return authorizer;
	}

	public interface InstagramAuthListener {
		void onSuccess(InstagramUser user);

		void onError(String error);

		void onCancel();
	}

	public class InstagramAuthorizer {

		public void authorize(final InstagramAuthListener listener) {
			// The parameters are appended directly after AUTHORIZE_URL, so that constant must end
			// where a query can begin. Every value is percent-encoded.
			String authUrl = InstagramConstants.AUTHORIZE_URL + "client_id=" + Uri.encode(CLIENT_ID)
					+ "&redirect_uri=" + Uri.encode(REDIRECT_URI) + "&response_type=code";
			new InstagramDialog(context, authUrl, REDIRECT_URI, new InstagramDialog.InstagramDialogListener() {
				@Override
				public void onSuccess(final String code) {
					// The token request does network I/O, which Android forbids on the main
					// thread, so it runs here; onSuccess and onError come from this thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							requestAccessToken(code, listener);
						}
					}).start();
				}

				@Override
				public void onError(String error) {
					listener.onError(error);
				}

				@Override
				public void onCancel() {
					listener.onCancel();
				}
			}).show();
		}

		private void requestAccessToken(String code, InstagramAuthListener listener) {
			HttpURLConnection connection = null;
			try {
				InstagramLog.i("Getting access token (login type " + loginType + ")");
				connection = (HttpURLConnection) new URL(InstagramConstants.ACCESS_TOKEN_URL).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				// A form body for the authorization_code grant; each value is percent-encoded,
				// including the code.
				String body = "client_id=" + Uri.encode(CLIENT_ID) + "&client_secret=" + Uri.encode(CLIENT_SECRET)
						+ "&grant_type=authorization_code&redirect_uri=" + Uri.encode(REDIRECT_URI) + "&code=" + Uri.encode(code);
				OutputStream out = connection.getOutputStream();
				try {
					// The body is written as UTF-8 bytes, and the stream is closed before the
					// response is read.
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
				// getInputStream throws on an HTTP error status, which lands in the catch below.
				JSONObject json = new JSONObject(StreamUtils.readStream(connection.getInputStream()));
				InstagramUser user = new InstagramUser();
				// A missing access_token throws JSONException and goes to onError. The user fields
				// are optional, and optString gives "" for any that are absent.
				user.accessToken = json.getString("access_token");
				JSONObject userJson = json.optJSONObject("user");
				if (userJson != null) {
					user.id = userJson.optString("id");
					user.username = userJson.optString("username");
					user.fullName = userJson.optString("full_name");
					user.profilePic = userJson.optString("profile_picture");
				}
				listener.onSuccess(user);
			} catch (Exception e) {
				InstagramLog.logError(InstagramConstants.TAG, "Getting access token failed", e);
				listener.onError(e.getMessage());
			} finally {
				// The connection is disconnected on every path.
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}
}
