/*
 * Shared log tag and numeric result codes for the payment module.
 */
package chat.meme.inke.pay;

public class PayConstants {
    public static final String TAG = "MeMe-Pay";

    public static final int CODE_OK = 0;
    public static final int CODE_FAILED = -1;
    public static final int CODE_INVALID_PARAM = -2;

}
