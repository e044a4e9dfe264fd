/*
 * Span that replaces its text range with a Drawable drawn at the drawable's intrinsic width,
 * centred vertically within the line's top and bottom.
 */
package chat.meme.inke.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class DrawableSpan extends ReplacementSpan {

    private int drawWidth;
    private final Drawable drawable;

    public DrawableSpan(Drawable drawable) {
        this.drawable = drawable;
        // drawWidth is fixed at construction; a null drawable leaves it 0 and makes draw a no-op.
        if (drawable != null) {
            drawWidth = drawable.getIntrinsicWidth();
        }
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        int originH = drawable.getIntrinsicHeight();
        int dh = originH;
        // Centring uses the drawable height. Example: a line from 0 to 40 and a 20x30
        // drawable give dh = 30 and transY = 5.
        int transY = (bottom - top - dh) / 2 + top;
        drawable.setBounds((int) x, transY, drawWidth + (int) x, originH + transY);
        drawable.draw(canvas);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (drawable == null) return 0;
        return drawable.getIntrinsicWidth();
    }

    public int getDrawWidth() {
        return drawWidth;
    }
}
