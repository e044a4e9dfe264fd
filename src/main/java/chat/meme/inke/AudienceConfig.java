/*
 * Constants for the audience screen: event name strings, delays and timeouts in milliseconds, size
 * and retry limits, request codes, extra and preference key names, and playback state codes. Each
 * member is a static final value, so callers read it directly and no instance is needed. The
 * values compiled in here are the only ones; nothing in this class changes them at run time.
 */
package chat.meme.inke;

import java.text.SimpleDateFormat;

public class AudienceConfig {
    public static final String TAG = "AudienceActivity";
    public static final String MYTAG = "";
    /**
     * 5 * 1000 gives 5000 ms, equal to 5 * SECOND_MS.
     */
    public static final int DEFAULT_DELAY_MS = 5 * 1000;
    /**
     * The animation durations by value are 400 (ANIM_FAST_MS), 500 (ANIM_MEDIUM_MS), 600
     * (ANIM_SHORT_MS) and 1100 (ANIM_LONG_MS) milliseconds.
     */
    public static final long ANIM_SHORT_MS = 600;
    public static final long ANIM_MEDIUM_MS = 500;
    public static final long ANIM_FAST_MS = 400;
    public static final long ANIM_LONG_MS = 1100;
    public static final int MAX_RETRY_COUNT = 12;
    /**
     * The event names below are kept as exact literals, including case and the one underscore form
     * in cdn_error, so any string matched against them must use the same spelling.
     */
    public static final String KICK_OUT_USER_EVENT = "kickOutUser";
    public static final String STREAM_PAUSE_EVENT = "streamPause";
    public static final String STREAM_FINISH_EVENT = "streamFinish";
    public static final String STREAM_RESUME_EVENT = "streamResume";
    public static final String PK_STREAM_PAUSE_EVENT = "pkStreamPause";
    public static final String PK_STREAM_RESUME_EVENT = "pkStreamResume";
    public static final String CDN_ERROR_EVENT = "cdn_error";
    public static final String TURN_TABLE_STATUS_EVENT = "turnTableStatus";
    public static final String LUCKY_DRAW_NOTIFY_EVENT = "luckyDrawNotify";
    public static final String LUCKY_DRAW_CLOSED_EVENT = "luckyDrawClosed";
    public static final String BAN_EVENT = "ban";
    public static final String BAN_VIEWER_EVENT = "banViewer";
    public static final String UNBAN_VIEWER_EVENT = "unbanViewer";
    public static final String OPEN_EVENT = "open";
    public static final String CLOSE_LEFT_EVENT = "closeLeft";
    public static final String CLOSE_RIGHT_EVENT = "closeRight";
    public static final String CLOSE_RIGHT2_EVENT = "closeRight2";
    public static final String CLOSE_LEFT2_EVENT = "closeLeft2";
    public static final int MAX_VIEWERS = 50;
    /**
     * A single static formatter instance that prints the date, the 24-hour time and three-digit
     * milliseconds, separated by spaces.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    public static final long LOADING_TIMEOUT_MS = 15000;
    /**
     * 60000 ms is 60 * SECOND_MS.
     */
    public static final int ONE_MINUTE_MS = 60000;
    public static final int PAGE_SIZE = 3;
    /**
     * The request codes 9999, 12353, 12222 and 1001 all differ from one another.
     */
    public static final int CLOSE_REQUEST_CODE = 9999;
    public static final int RETRY_LIMIT = 3;
    public static final int CAST_REQUEST_CODE = 12353;
    public static final String CAST_LOADING_TIMER_KEY = "cast_loading_timer";
    public static final String EXTRA_CAST_PARAM = "extra_cast_param";
    public static final int LOGIN_REQUEST_CODE = 12222;
    public static final String EMPTY_STRING = "";
    public static final int SECOND_MS = 1000;
    public static final long HEARTBEAT_TIMEOUT_MS = 15000;
    public static final int PAGE_REQUEST_CODE = 1001;
    /**
     * 90000 ms is 90 seconds, six times HEARTBEAT_TIMEOUT_MS.
     */
    public static final long SESSION_TIMEOUT_MS = 90000;
    public static final int MAX_LIST_SIZE = 100;
    public static final int MAX_COUNT = 999;
    public static final String EXTRA_FEED = "extra_feed";
    public static final String EXTRA_FEED_FROM = "extra_feed_from";

    public static final String KEY_ENABLE_BACK = "key_enable_back";
    public static final String KEY_PREVIOUS_UID = "key_previous_uid";
    public static final String KEY_PREVIOUS_NICKNAME = "key_previous_nickname";

    /**
     * The state codes 110 to 115 are consecutive and distinct, so each state maps to exactly one
     * int.
     */
    public static final int STATE_LOADING = 110;
    public static final int STATE_PLAYING = 111;
    public static final int STATE_PAUSED = 112;
    public static final int STATE_FINISHED = 113;
    public static final int STATE_ERROR = 114;
    public static final int STATE_RECONNECTING = 115;

}
