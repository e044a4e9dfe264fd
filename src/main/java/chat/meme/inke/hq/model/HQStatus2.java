/*
 * Four int status constants, numbered 0 to 3, whose names match their values.
 */
package chat.meme.inke.hq.model;

public class HQStatus2 {
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
}
