/*
 * Holds a shared log tag string and a MAX_ITEMS count of nine.
 */
package chat.meme.inke.moments;

public class MomentConstants {
    public static final String TAG = "MeMe-Moments";

    public final static int MAX_ITEMS = 9;
}
