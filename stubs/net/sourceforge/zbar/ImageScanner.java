/*
 * Stand-in for ZBar for Android (net.sourceforge.zbar, the zbar jar with its native decoder), class
 * net.sourceforge.zbar.ImageScanner. Decoding is handed on to ZXing (com.google.zxing:core).
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Scans a luminance ("Y800"/"GREY") image for the enabled barcode types (all by default). */
public class ImageScanner {
    private static final int[] SYMBOLOGIES = {Symbol.EAN8, Symbol.UPCE, Symbol.UPCA, Symbol.EAN13, Symbol.I25,
            Symbol.DATABAR, Symbol.CODABAR, Symbol.CODE39, Symbol.PDF417, Symbol.QRCODE, Symbol.CODE93, Symbol.CODE128};

    private final Map<Integer, Boolean> enabled = new HashMap<>();
    private List<Symbol> results = Collections.emptyList();

    public ImageScanner() {
        for (int symbology : SYMBOLOGIES) {
            enabled.put(symbology, true);
        }
    }

    /**
     * Only the ENABLE setting has any effect: ADD_CHECK, EMIT_CHECK, ASCII, MIN_LEN, MAX_LEN and
     * the density settings are dropped here, although ZBar applies them. Symbologies outside
     * SYMBOLOGIES, such as ISBN10 or ISBN13, are ignored as well.
     */
    public void setConfig(int symbology, int config, int value) {
        if (config != Config.ENABLE) {
            return;
        }
        if (symbology == Symbol.NONE) {
            for (int each : SYMBOLOGIES) {
                enabled.put(each, value != 0);
            }
        } else if (enabled.containsKey(symbology)) {
            enabled.put(symbology, value != 0);
        }
    }

    /** Returns how many barcodes were found (0 or 1: the first one found), or -1 for an unusable image. */
    public int scanImage(Image image) {
        results = Collections.emptyList();
        if (image == null || image.getData() == null) {
            return -1;
        }
        String format = image.getFormat();
        if (!"Y800".equals(format) && !"GREY".equals(format)) {
            return -1;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (image.getData().length < width * height) {
            return -1;
        }
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (Map.Entry<Integer, Boolean> entry : enabled.entrySet()) {
            if (entry.getValue()) {
                BarcodeFormat barcodeFormat = toZxing(entry.getKey());
                if (barcodeFormat != null) {
                    formats.add(barcodeFormat);
                }
            }
        }
        if (formats.isEmpty()) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), width, height,
                0, 0, width, height, false);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            // ZXing returns one barcode per decode, so at most one Symbol is kept; ZBar's scanner
            // reports every symbol it finds in the image.
            List<Symbol> found = new ArrayList<>(1);
            found.add(new Symbol(fromZxing(result.getBarcodeFormat()), result.getText()));
            results = found;
            return found.size();
        } catch (ReaderException e) {
            return 0;
        } finally {
            reader.reset();
        }
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }

    private static BarcodeFormat toZxing(int symbology) {
        switch (symbology) {
            case Symbol.EAN8: return BarcodeFormat.EAN_8;
            case Symbol.UPCE: return BarcodeFormat.UPC_E;
            case Symbol.UPCA: return BarcodeFormat.UPC_A;
            case Symbol.EAN13: return BarcodeFormat.EAN_13;
            case Symbol.I25: return BarcodeFormat.ITF;
            case Symbol.DATABAR: return BarcodeFormat.RSS_14;
            case Symbol.CODABAR: return BarcodeFormat.CODABAR;
            case Symbol.CODE39: return BarcodeFormat.CODE_39;
            case Symbol.PDF417: return BarcodeFormat.PDF_417;
            case Symbol.QRCODE: return BarcodeFormat.QR_CODE;
            case Symbol.CODE93: return BarcodeFormat.CODE_93;
            case Symbol.CODE128: return BarcodeFormat.CODE_128;
            default: return null;
        }
    }

    private static int fromZxing(BarcodeFormat format) {
        for (int symbology : SYMBOLOGIES) {
            if (toZxing(symbology) == format) {
                return symbology;
            }
        }
        return Symbol.NONE;
    }
}
