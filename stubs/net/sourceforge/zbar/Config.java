/*
 * Stand-in for ZBar for Android (net.sourceforge.zbar, the zbar jar with its native decoder), class
 * net.sourceforge.zbar.Config. Decoding is handed on to ZXing (com.google.zxing:core).
 */
package net.sourceforge.zbar;

/** Scanner settings used with ImageScanner.setConfig. */
public class Config {
    public static final int ENABLE = 0;
    public static final int ADD_CHECK = 1;
    public static final int EMIT_CHECK = 2;
    public static final int ASCII = 3;
    public static final int MIN_LEN = 0x20;
    public static final int MAX_LEN = 0x21;
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
