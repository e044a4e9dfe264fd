/*
 * Draws a horizontal progress bar by clipping a caller-supplied drawable to a rounded shape whose
 * length follows the percentage. setProgress stores the values and rebuilds the clip path from the
 * current size, onSizeChanged rebuilds it when the size changes, and onDraw clips to that path and
 * paints the drawable.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    /**
     * A percentage kept within 0..100 by setProgress.
     */
    private int progress = 0;
    private final Path clipPath = new Path();
    private Drawable progressDrawable;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Draws on a software layer because Canvas.clipPath is not supported by hardware rendering
        // on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip path depends on width and height, so a resize rebuilds it with the stored
        // progress and drawable.
        setProgress(progress, progressDrawable);
    }

    public void setProgress(int value, Drawable dr) {
        if (value < 0) {
            value = 0;
        } else if (value > 100) {
            value = 100;
        }
        progressDrawable = dr;
        progress = value;
        int width = getWidth();
        // Integer math: width 200 at 50 percent gives a right edge of 100.
        int clipRight = progress * width / 100;
        int height = getHeight();
        clipPath.reset();
        // With zero length or no height the path stays empty. onDraw also skips progress 0.
        if (clipRight > 0 && height > 0) {
            RectF rectF = new RectF();
            int radius = Math.min(width, height);
            int radius1 = radius / 2;
            // Very short bars are widened to the end-cap size. For example, width 200 and height
            // 20 at 5 percent give 10, which is raised to 20, a single round cap.
            if (clipRight < radius) {
                clipRight = radius;
            }
            clipPath.moveTo(radius1, 0);
            clipPath.lineTo(clipRight - radius, 0);
            rectF.set(clipRight - radius, 0, clipRight, height);
            clipPath.arcTo(rectF, -90, 180);
            clipPath.lineTo(radius1, height);
            rectF.set(0, 0, radius, height);
            clipPath.arcTo(rectF, 90, 180);
            clipPath.close();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            if (progress != 0 && progressDrawable != null) {
                // Applies the same minimum length as the path, so the drawable's bounds cover the
                // whole clipped shape.
                int clipRight = Math.max(progress * width / 100, Math.min(width, height));
                canvas.save();
                canvas.clipPath(clipPath);
                progressDrawable.setBounds(0, 0, clipRight, height);
                progressDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
