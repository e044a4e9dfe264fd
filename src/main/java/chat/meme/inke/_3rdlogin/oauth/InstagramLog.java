/*
 * Static wrappers over android.util.Log that write only while InstagramConstants.ENABLE_DEBUG is
 * true. The one-argument forms use InstagramConstants.TAG as the tag.
 */
package chat.meme.inke._3rdlogin.oauth;

import android.util.Log;

public class InstagramLog {

	public static void i(String tag, String message) {
		if (InstagramConstants.ENABLE_DEBUG) {
			Log.i(tag, message);
		}
	}

	public static void i(String message) {
		i(InstagramConstants.TAG, message);
	}
	
	public static void e(String tag, String message) {
		if (InstagramConstants.ENABLE_DEBUG) {
			Log.e(tag, message);
		}
	}

	public static void e(String message) {
		e(InstagramConstants.TAG, message);
	}

	public static void logError(String tag, String message, Exception exception) {
		if (InstagramConstants.ENABLE_DEBUG) {
			Log.e(tag, message);
			// The stack trace goes to the standard error stream, not through Log.
			exception.printStackTrace();
		}
	}
}
