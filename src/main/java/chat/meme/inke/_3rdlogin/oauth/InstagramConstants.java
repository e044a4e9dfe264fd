/*
 * Endpoint addresses for the Instagram API and OAuth flow, the log tag, and the debug flag that
 * InstagramLog checks before writing anything.
 */
package chat.meme.inke._3rdlogin.oauth;

public class InstagramConstants {
	public static final String API_BASE_URL = "https://api.instagram.com/v1";
	public static final String AUTHORIZE_URL = "https://instagram.com/oauth/authorize/?";
	public static final String ACCESS_TOKEN_URL = "https://api.instagram.com/oauth/access_token";

	public static final boolean ENABLE_DEBUG = true;
	
	public static final String TAG = "AndroidInstagram";
	
}
