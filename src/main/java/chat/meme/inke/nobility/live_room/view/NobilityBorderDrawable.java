/*
 * Draws a rounded rectangle with a diagonal gradient stroke and, inside it, a diagonal gradient
 * fill. The border and inner rects and both gradients are built lazily from the bounds on first
 * draw. onBoundsChange clears them so they are rebuilt for new bounds. Alpha and color filter live
 * on the single shared Paint and survive each resetPaint.
 */
package chat.meme.inke.nobility.live_room.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import chat.meme.inke.utils.ScreenUtils;

public class NobilityBorderDrawable extends Drawable {

    private Paint paint = new Paint();
    private LinearGradient strokeGradient;
    private LinearGradient fillGradient;

    /**
     * Stroke width of 1 dp in pixels; it also sets how far the two rects are inset from the
     * bounds.
     */
    private float borderWidth = ScreenUtils.dpToPxWithAppContext(1.0f);

    private RectF borderRect;
    private RectF innerRect;

    /**
     * Corner radius in raw pixels, not converted from dp.
     */
    private int radius = 32;

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Rects and gradients are built from the bounds at the first draw and reused until the bounds change.
        if (borderRect == null) {
            Rect rect = getBounds();
            float halfWidth = borderWidth / 2;
            // The stroke is centred on its path, so insetting by half the width keeps it inside
            // the bounds; e.g. a 3 px width insets 1.5 px. The fill rect is inset by the full
            // width so it sits just inside the stroke.
            borderRect = new RectF(rect.left + halfWidth, rect.top + halfWidth, rect.right - halfWidth, rect.bottom - halfWidth);
            innerRect = new RectF(rect.left + borderWidth, rect.top + borderWidth, rect.right - borderWidth, rect.bottom - borderWidth);
        }
        drawStroke(canvas);
        drawFill(canvas);
    }

    private void drawFill(Canvas canvas) {
        if (fillGradient == null) {
            fillGradient = new LinearGradient(borderRect.left, borderRect.top, borderRect.right, borderRect.bottom
                    , Color.parseColor("#66747270"), Color.parseColor("#66150a01"), Shader.TileMode.MIRROR);
        }
        resetPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(fillGradient);
        canvas.drawRoundRect(innerRect, radius, radius, paint);
    }

    private void drawStroke(Canvas canvas) {
        if (strokeGradient == null) {
            strokeGradient = new LinearGradient(borderRect.left, borderRect.top, borderRect.right, borderRect.bottom
                    , Color.parseColor("#d49443"), Color.parseColor("#f9e2b1"), Shader.TileMode.MIRROR);
        }
        resetPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setShader(strokeGradient);
        canvas.drawRoundRect(borderRect, radius, radius, paint);
    }

    /**
     * Paint.reset() would drop the values given to setAlpha and setColorFilter, so both are saved
     * and put back after each reset.
     */
    private void resetPaint() {
        int alpha = paint.getAlpha();
        ColorFilter colorFilter = paint.getColorFilter();
        paint.reset();
        paint.setAlpha(alpha);
        paint.setColorFilter(colorFilter);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        borderRect = null;
        innerRect = null;
        strokeGradient = null;
        fillGradient = null;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the areas outside the rounded corners are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
