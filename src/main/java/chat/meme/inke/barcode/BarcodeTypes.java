/*
 * Holds eight int constants, SCAN_TYPE_0 to SCAN_TYPE_7, whose values equal their suffix numbers.
 */
package chat.meme.inke.barcode;

public class BarcodeTypes {

    public final static int SCAN_TYPE_0 = 0x0;
    public final static int SCAN_TYPE_1 = 0x1;
    public final static int SCAN_TYPE_2 = 0x2;
    public final static int SCAN_TYPE_3 = 0x3;
    public final static int SCAN_TYPE_4 = 0x4;
    public final static int SCAN_TYPE_5 = 0x5;
    public final static int SCAN_TYPE_6 = 0x6;
    public final static int SCAN_TYPE_7 = 0x7;

}
