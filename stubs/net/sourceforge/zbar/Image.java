/*
 * Stand-in for ZBar for Android (net.sourceforge.zbar, the zbar jar with its native decoder), class
 * net.sourceforge.zbar.Image. Decoding is handed on to ZXing (com.google.zxing:core).
 */
package net.sourceforge.zbar;

/** An image to scan: its size, its format (fourcc such as "RGB4" or "Y800") and its pixels. */
public class Image {
    private final int width;
    private final int height;
    private String format;
    private int[] intData;
    private byte[] byteData;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** One int per pixel, 0xAARRGGBB, as for "RGB4". */
    public void setData(int[] data) {
        intData = data;
        byteData = null;
    }

    /** One byte per pixel (luminance) for "Y800"/"GREY"; YUV planes start with the luminance. */
    public void setData(byte[] data) {
        byteData = data;
        intData = null;
    }

    public byte[] getData() {
        return byteData;
    }

    int[] getIntData() {
        return intData;
    }

    /** Converts to "Y800" (or "GREY"): 8-bit luminance. Returns null for other target formats. */
    public Image convert(String targetFormat) {
        if (!"Y800".equals(targetFormat) && !"GREY".equals(targetFormat)) {
            return null;
        }
        Image result = new Image(width, height, targetFormat);
        if (intData != null) {
            byte[] luminance = new byte[width * height];
            for (int i = 0; i < luminance.length && i < intData.length; i++) {
                int pixel = intData[i];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                luminance[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
            result.setData(luminance);
        } else if (byteData != null) {
            byte[] luminance = new byte[width * height];
            System.arraycopy(byteData, 0, luminance, 0, Math.min(luminance.length, byteData.length));
            result.setData(luminance);
        }
        return result;
    }
}
