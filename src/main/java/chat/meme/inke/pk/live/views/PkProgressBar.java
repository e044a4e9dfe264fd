/*
 * Redraws a layered progress drawable so that its progress layer spans exactly the current
 * progress fraction of the full width. A pattern layer is inset just inside it. setProgress forces
 * a redraw, and onDraw recomputes the layer bounds just before the normal drawing, so the layers
 * match the latest progress. A progress drawable that is not a LayerDrawable is drawn unchanged.
 */
package chat.meme.inke.pk.live.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import chat.meme.china.R;
import chat.meme.inke.AppResources;

/**
 * ProgressBar that sizes its progress and pattern layers to the current progress.
 */
public class PkProgressBar extends ProgressBar {

    /**
     * Stays 5 only if no TypedArray is obtained; otherwise it is the styled dimension, or 0 when
     * that is absent.
     */
    private int strokeWidth = 5;

    /*
     * Constructors
     */
    public PkProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.PkProgressBar, defStyle, 0);
        if (a != null) {
            this.strokeWidth = (int) a.getDimension(0, 0);
            a.recycle();
        }
    }

    /**
     * Both short constructors chain into the three-argument one, ending with null attributes and
     * defStyle 0.
     */
    public PkProgressBar(Context context) {
        this(context, null);
    }

    public PkProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /*
     * Methods
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Bounds must be set before super.onDraw, or the layers would be drawn at their previous
        // widths.
        updateLayerBounds();
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    private float toFraction(int value) {
        // A max of 0 or less gives fraction 0 instead of dividing by zero.
        return getMax() > 0 ? (float) value / (float) getMax() : 0;
    }

    /**
     * Update layer bounds.
     */
    private void updateLayerBounds() {
        // read progress drawable
        Drawable d = getProgressDrawable();
        if (d != null && d instanceof LayerDrawable) {
            // LayerDrawable
            LayerDrawable ld = (LayerDrawable) d;

            // current progress
            float fraction = toFraction(getProgress());

            // progress view
            Drawable progressView = ld.findDrawableByLayerId(R.id.progress);

            // set bounds
            int width = ld.getBounds().right - ld.getBounds().left;
            if (progressView != null) {
                Rect bounds = progressView.getBounds();
                // Example: width 400 and progress 75 of 100 give 400 * 0.75 + 0.5 = 300.5,
                // truncated to 300, so right becomes left + 300.
                bounds.right = bounds.left + (int) ((width * fraction) + 0.5f);
                progressView.setBounds(bounds);
            }

            // pattern view
            Drawable patternView = ld.findDrawableByLayerId(R.id.pattern);
            if (patternView != null) {
                if (progressView != null) {
                    // The pattern copies the progress bounds and shrinks them by 1 px at each end,
                    // so 0..300 becomes 1..299. The left edge moves only if it stays at or before
                    // right, and a right edge of 0 is kept as is.
                    Rect bounds = progressView.copyBounds();
                    bounds.left = bounds.left + 1 <= bounds.right ? bounds.left + 1 : bounds.left;
                    bounds.right = bounds.right > 0 ? bounds.right - 1 : bounds.right;
                    patternView.setBounds(bounds);
                } else {
                    // Without a progress layer, the pattern layer is sized to the fraction itself.
                    Rect bounds = patternView.getBounds();
                    bounds.right = bounds.left + (int) ((width * fraction) + 0.5f);
                    patternView.setBounds(bounds);
                }
            }
        }
    }
}
