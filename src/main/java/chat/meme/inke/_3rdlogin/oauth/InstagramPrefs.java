/*
 * Holds a Context, along with the preferences file name and the key names for a stored Instagram
 * user's id, username, full name, picture and access token.
 */
package chat.meme.inke._3rdlogin.oauth;

import android.content.Context;

public class InstagramPrefs {
	
	private static final String PREFS_NAME = "Instagram_Preferences";
	
	private static final String KEY_USER_ID = "userid";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_FULL_NAME = "fullname";
	private static final String KEY_PROFILE_PIC = "profilpic";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	
	
    private Context mContext;
    
    /**
     * The Context is kept as given, for the lifetime of this object.
     */
    public InstagramPrefs(Context context) {
        mContext = context;
    }
    
    public void reset() {
    }
}
