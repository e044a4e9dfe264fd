/*
 * Custom progress bar that fills a drawable from the left edge to currentX, puts a gift icon on
 * the end of the fill and centres a text label near the bottom. setProgress turns a 0–100
 * percentage into targetX, and onDraw moves currentX toward it frame by frame through
 * progressAnimator, redrawing until the target is reached. setRollbackDuration starts a separate
 * animation that holds the bar full for 800 ms and then drains it to the left edge, switching the
 * label partway through. While that rollback runs, setProgress only stores its target, and onDraw
 * ignores targetX.
 */
package chat.meme.inke.operate_activity.cere2018_2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TimedAnimation;

public class CereProgressView extends View {
    final Paint paint = new Paint();
    protected int targetX = 0;
    protected int currentX = 0;
    private int lastProgress = 0;
    String progressText;
    String previousText;
    /**
     * Starts with duration 0, so setRollbackDuration must set a real duration before startJustNow.
     * The interpolator setter is a no-op, so only the curve below applies.
     */
    final TimedAnimation rollbackAnimator = new TimedAnimation(0) {
        @Override
        public void setInterpolator(Interpolator interpolator) {
        }

        // Stays at 0 for the first 800 ms, then grows linearly over the rest of the duration.
        @Override
        public float getInterpolatedProgress() {
            long time = System.currentTimeMillis();
            if (time - startTime < 800) {
                return 0;
            } else {
                // The elapsed share is computed in whole percents with long arithmetic. For
                // example, duration 1800 and 1300 ms elapsed give 100*500/1000 = 50, so 0.5.
                return 100 * (time - startTime - 800) / (duration - 800) / 100.0f;
            }
        }
    };
    final TimedAnimation progressAnimator = new TimedAnimation(800);
    /**
     * Six dp in pixels. It serves as the track stroke width, the horizontal inset, the fill
     * thickness and half the icon size.
     */
    final int padding = ScreenUtils.dpToPxWithAppContext(6);
    final Drawable bloodDrawable;
    final Drawable giftDrawable;

    public CereProgressView(Context context) {
        super(context);
        bloodDrawable = context.getResources().getDrawable(R.drawable.monster_blood);
        giftDrawable = context.getResources().getDrawable(R.drawable.cere2018_gift);
        init();
    }

    public CereProgressView(Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        bloodDrawable = ctx.getResources().getDrawable(R.drawable.monster_blood);
        giftDrawable = ctx.getResources().getDrawable(R.drawable.cere2018_gift);
        init();
    }

    public void setRollbackDuration(long duration) {
        rollbackAnimator.setDuration(duration);
        // The previous label is kept so onDraw can show it during the first part of the drain
        // before switching to the reset text.
        rollbackAnimator.startJustNow();
        previousText = progressText;
        progressText = "0 / 10";
        lastProgress = 0;
        targetX = padding;
        postInvalidate();
    }

    private void init() {
        paint.setTextSize(20);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // lastProgress is stored so that a target computed while the width was still 0 (which
        // gives just padding) is corrected once the view gets its real size.
        targetX = (w - 2 * padding) * lastProgress / 100 + padding;
    }

    public void setProgress(int progress, String text) {
        // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        progressText = text;
        lastProgress = progress;
        // For example, width 212, padding 6 and progress 50 give 200*50/100+6 = 106. This uses the
        // current width, and onSizeChanged recomputes it when the width changes.
        targetX = (getWidth() - 2 * padding) * progress / 100 + padding;
        // No progress animation starts during a rollback. onDraw snaps to the new target once the
        // rollback finishes.
        if (!isAnimating() && targetX != currentX) {
            progressAnimator.startJustNow();
        }
        postInvalidate();
    }


    /**
     * Reports only the rollback, not the progress animation.
     */
    public boolean isAnimating() {
        return rollbackAnimator.isAnimating();
    }

    final private Rect rect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The bar is placed a tenth of the view's height down from the top.
        int y = height / 10;

        System.currentTimeMillis();
        long recall = 0;
        String text = progressText;
        if (isAnimating()) {
            final float progress = rollbackAnimator.getInterpolatedProgress();
            // This maps progress 0..1 from width-padding down to padding. For example, width 212
            // and padding 6 give 206 at 0, 106 at 0.5 and 6 at 1.
            currentX = (int) (width - padding + (padding - width + padding) * progress);
            // The old label stays until just under half of the drain has passed.
            if (progress < 0.45f) {
                text = previousText;
            } else {
                text = progressText;
            }
        } else {
            // When no progress animation is running, or the target has been reached, currentX
            // jumps to targetX and recall = -1 ends the redraw loop.
            if (!(progressAnimator.isAnimating() && targetX != currentX)) {
                currentX = targetX;
                recall = -1;
                progressAnimator.backdateStart();
            } else {
                float progress = progressAnimator.getInterpolatedProgress();
                // Each frame covers a fraction of the remaining gap, so the bar slows as it nears
                // the target. The int cast truncates toward zero.
                currentX += (int) ((targetX - currentX) * progress);
            }
        }

        paint.setStrokeWidth(padding);
        paint.setColor(0x99013124);
        // The dark track is drawn at the fill's vertical centre. Its round caps reach padding/2
        // past the 2*padding inset at each end.
        canvas.drawLine(2 * padding, y + padding + padding / 2, width - 2 * padding, y + padding + padding / 2, paint);

        bloodDrawable.setBounds(padding, y + padding, currentX, y + padding + padding);
        bloodDrawable.draw(canvas);
        if (giftDrawable != null) {
            // The icon is a square two paddings wide, centred on the fill's right end.
            giftDrawable.setBounds(currentX - padding, y, currentX + padding, y + 2 * padding);
            giftDrawable.draw(canvas);
        }

        if (!TextUtils.isEmpty(text)) {
            paint.setStrokeWidth(2);
            paint.setColor(0xff82fff1);
            paint.getTextBounds(text, 0, text.length(), rect);
            // The label is centred horizontally, with its baseline one text-height above the
            // bottom edge.
            canvas.drawText(text, (width - rect.width()) / 2, height - rect.height(), paint);
        }
        // A recall of 0 keeps requesting frames while any animation is running.
        if (recall == 0) {
            postInvalidate();
        } else if (recall > 0) {
            postInvalidateDelayed(recall);
        }
    }
}
