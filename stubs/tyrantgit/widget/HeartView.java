// Stand-in for HeartLayout (tyrantgit.widget, the floating-hearts view), which no registry serves:
// an image of a heart in one colour; the heart bitmaps are drawn once per colour and cached.
package tyrantgit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a heart path scaled to 32 dp into a bitmap, filled in the colour with a white outline. The
 * bitmap is kept in a static map keyed by colour, so every view of that colour shares one bitmap,
 * and a recycled entry is drawn again.
 */
public class HeartView extends ImageView {
    private static final Map<Integer, Bitmap> sCache = new HashMap<>();

    public HeartView(Context context) {
        super(context);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setImageBitmap(createHeart(color));
    }

    private Bitmap createHeart(int color) {
        synchronized (sCache) {
            Bitmap cached = sCache.get(color);
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Path heart = heartPath(size);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawPath(heart, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size / 16f);
            paint.setColor(Color.WHITE);
            canvas.drawPath(heart, paint);
            sCache.put(color, bitmap);
            return bitmap;
        }
    }

    private static Path heartPath(float size) {
        float s = size / 32f;
        Path path = new Path();
        path.moveTo(16 * s, 28 * s);
        path.cubicTo(2 * s, 18 * s, 2 * s, 6 * s, 9 * s, 5 * s);
        path.cubicTo(12.5f * s, 4.5f * s, 15 * s, 7 * s, 16 * s, 9 * s);
        path.cubicTo(17 * s, 7 * s, 19.5f * s, 4.5f * s, 23 * s, 5 * s);
        path.cubicTo(30 * s, 6 * s, 30 * s, 18 * s, 16 * s, 28 * s);
        path.close();
        return path;
    }

    /** Drops the cached heart bitmaps (views still showing one keep their own reference). */
    public static void clearCache() {
        synchronized (sCache) {
            sCache.clear();
        }
    }
}
