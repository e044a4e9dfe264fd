/*
 * Paints a rounded rectangle over the whole bounds with one Paint, its corner radius half the
 * shorter side so the ends are semicircles. Colour, alpha and colour filter all go to that Paint,
 * and each change invalidates the drawable.
 */
package chat.meme.inke.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Badge background: a rounded pill filling its bounds in one colour (red by default).
 */
public class BadgeDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BadgeDrawable() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFF3B30);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);
        // Bounds of 40x20 give radius 10, a pill with round ends; square bounds give a circle.
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the pixels outside the rounded shape stay undrawn and the alpha can
        // be lowered.
        return PixelFormat.TRANSLUCENT;
    }
}
