/*
 * Paints a rounded outline with a gold gradient stroke over a translucent brown gradient fill,
 * sized to the drawable's bounds. draw builds the outer and inner rects on demand, strokes the
 * outer one, then fills the inner one. Each helper builds its own gradient on demand from the
 * outer rect. onBoundsChange drops all four cached objects, so the next draw rebuilds them for the
 * new size. Alpha and colour filter go into the one shared Paint, and resetPaint carries them
 * across each reset.
 */
package chat.meme.inke.svip;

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

/**
 * Draws a rounded border filled with a gradient stroke, over a translucent gradient fill. The
 * rects and both gradients are built from the bounds at the first draw after the bounds change,
 * and reused until the bounds change again.
 */
public class GradientBorderDrawable extends Drawable {

    private Paint paint = new Paint();

    /**
     * One dp in pixels, used both as the stroke width and as the inset of the fill.
     */
    private float strokeWidth = ScreenUtils.dpToPxWithAppContext(1);

    /**
     * Corner radius in raw pixels for both axes, not scaled by screen density.
     */
    private int radius = 32;

    private LinearGradient strokeGradient;

    private LinearGradient fillGradient;

    private RectF borderRect;

    private RectF innerRect;

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The stroke is centred on its path, so the outer rect is inset by half a stroke to keep
        // its outer edge on the bounds. The fill rect is inset by a full stroke so it sits inside
        // it; for bounds 0..100 and a 2px stroke that gives 1..99 and 2..98.
        if (borderRect == null) {
            Rect bounds = getBounds();
            float halfStrokeWidth = strokeWidth / 2;
            borderRect = new RectF(bounds.left + halfStrokeWidth, bounds.top + halfStrokeWidth, bounds.right - halfStrokeWidth, bounds.bottom - halfStrokeWidth);
            innerRect = new RectF(bounds.left + strokeWidth, bounds.top + strokeWidth, bounds.right - strokeWidth, bounds.bottom - strokeWidth);
        }
        drawStroke(canvas);
        drawFill(canvas);
    }

    private void drawFill(Canvas canvas) {
        if (fillGradient == null) {
            this.fillGradient = new LinearGradient(borderRect.left, borderRect.top, borderRect.right, borderRect.bottom,
                                                   Color.parseColor("#66747270"), Color.parseColor("#66150a01"), Shader.TileMode.MIRROR);
        }
        resetPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(fillGradient);
        canvas.drawRoundRect(innerRect, radius, radius, paint);
    }

    private void drawStroke(Canvas canvas) {
        if (strokeGradient == null) {
            // The gradient runs from the outer rect's top-left to its bottom-right corner and
            // mirrors beyond it.
            this.strokeGradient = new LinearGradient(borderRect.left, borderRect.top, borderRect.right, borderRect.bottom,
                                                     Color.parseColor("#d49443"), Color.parseColor("#f9e2b1"), Shader.TileMode.MIRROR);
        }
        resetPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setShader(strokeGradient);
        canvas.drawRoundRect(borderRect, radius, radius, paint);
    }

    /**
     * Paint.reset would also wipe the alpha and colour filter set through setAlpha and
     * setColorFilter, so both are saved and put back after the previous helper's shader, style and
     * width are cleared.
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
        // draw checks only borderRect and each helper checks only its gradient, so all four must
        // be cleared to rebuild everything for the new size.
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
        // The fill colours carry partial alpha, so the result is always reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
