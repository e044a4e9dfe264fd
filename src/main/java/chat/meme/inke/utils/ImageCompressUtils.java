/*
 * Reads the picture's bounds without pixels, decodes it with a power-of-two sample size, rescales
 * it to exact dimensions and encodes it as JPEG.
 */
package chat.meme.inke.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture for upload.
 */
public final class ImageCompressUtils {
    private static final int JPEG_QUALITY = 90;

    private ImageCompressUtils() {
    }

    /**
     * The picture at path as JPEG bytes, scaled down to fit maxWidth x maxHeight, but never so far
     * that its short side drops below minSide (when it had that much). Throws IOException when the
     * file does not decode.
     */
    public static byte[] compress(String path, int maxWidth, int maxHeight, int minSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        // Capped at 1, so nothing is enlarged. For example, 4000x3000 with a 1280x1280 box gives
        // min(0.32, 0.427) = 0.32.
        float scale = Math.min(1f, Math.min((float) maxWidth / bounds.outWidth, (float) maxHeight / bounds.outHeight));
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        // The minimum side beats the box. In the example, the short side 3000 x 0.32 = 960 is
        // below a minSide of 1080, so scale becomes 0.36 and the result is 1440x1080, wider than
        // maxWidth.
        if (shortSide * scale < minSide) {
            scale = Math.min(1f, (float) minSide / shortSide);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles while halving again still stays at or above the target on both sides. For a
        // target of 1440x1080 from 4000x3000: 2000 and 1500 pass, giving 2, then 1000 fails, so
        // about 2000x1500 is decoded.
        while (bounds.outWidth / (options.inSampleSize * 2) >= bounds.outWidth * scale
                && bounds.outHeight / (options.inSampleSize * 2) >= bounds.outHeight * scale) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // Keeps at least 1 pixel, since createScaledBitmap rejects zero sizes.
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Recycles the old bitmap only when a new one came back, so the bitmap compressed
            // below is never recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
