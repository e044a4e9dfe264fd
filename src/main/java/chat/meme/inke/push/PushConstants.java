/*
 * Holds string keys for push payload fields, the two URL scheme prefixes and a notification click
 * action name as shared constants.
 */
package chat.meme.inke.push;

public class PushConstants {

    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String KEY_UID = "uid";
    public static final String KEY_STREAM_ID = "streamid";
    public static final String KEY_MSG_ID = "msgid";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SCHEMA = "schema";

    public static final String CLICK_ACTION = "com.android.GCM_CLICK_NOTIFICATION_ACTION";

}
