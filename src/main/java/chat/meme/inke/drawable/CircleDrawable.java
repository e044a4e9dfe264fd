/*
 * Fills a solid anti-aliased circle of one color, centered in the drawable's bounds and sized to
 * fit them. getCachedDrawable shares one instance per color through a static map of soft
 * references, so repeated requests reuse an instance until the garbage collector clears it.
 * createDrawable always returns a new instance.
 */
package chat.meme.inke.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class CircleDrawable extends Drawable {
    /**
     * Keyed by color. An entry whose referent has been cleared stays in the map until the next
     * request for that color replaces it.
     */
    private static Map<Integer, SoftReference<CircleDrawable> > instances = new HashMap<>();

    final Paint mPaint = new Paint();

    private CircleDrawable(@ColorInt int color) {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
    }

    @Override public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();

        if (null == bounds) {
            return;
        }

        // Integer halves: 100x60 bounds give center (left+50,top+30) and radius 30. A side under 2 pixels
        // yields 0, and nothing is drawn.
        int width = bounds.width() / 2;
        int height = bounds.height() / 2;

        if (width<=0||height<=0) {
            return;
        }

        canvas.drawCircle(bounds.left + width, bounds.top + height, Math.min(width, height), mPaint);
    }

    /**
     * Reported as translucent because the area outside the circle is left undrawn.
     */
    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override public void setAlpha(int alpha) {

    }

    @Override public void setColorFilter(ColorFilter cf) {

    }

    /**
     * Returns the cached instance if it is still reachable; otherwise it builds one and stores a
     * new soft reference over the old entry. The instance is shared, so setBounds on it moves the
     * circle for every holder.
     */
    public static CircleDrawable getCachedDrawable(@ColorInt int color) {
        SoftReference<CircleDrawable> ref = instances.get(color);

        if (null != ref && ref.get()!=null) {
            return ref.get();
        }

        CircleDrawable drawable =  new CircleDrawable(color);
        instances.put(color, new SoftReference<>(drawable));

        return drawable;
    }

    public static CircleDrawable createDrawable(@ColorInt int color) {
        return new CircleDrawable(color);
    }
}
