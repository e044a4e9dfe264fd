/*
 * Holds int error-code constants: NONE is 0 and each ERROR_ constant's value is the same number as
 * in its own name. The constants are plain static ints with no grouping, lookup or message
 * attached.
 */
package chat.meme.inke.hq.model;

public class HQErrorCode {
    public static final int NONE = 0;

    public static final int ERROR_100010 = 100010;

    public static final int ERROR_100002 = 100002;

    public static final int ERROR_400001 = 400001;

    public static final int ERROR_410001 = 410001;

    public static final int ERROR_410002 = 410002;

    public static final int ERROR_410003 = 410003;

    public static final int ERROR_410005 = 410005;

    public static final int ERROR_410008 = 410008;

    public static final int ERROR_410009 = 410009;

    public static final int ERROR_410006 = 410006;

    public static final int ERROR_410007 = 410007;

    public static final int ERROR_410010 = 410010;
}
