/*
 * Draws a countdown ring that shrinks from a full circle to nothing over DURATION_MS after start.
 * onSizeChanged sizes the arc bounds and stroke from the view size. onDraw redraws itself
 * continuously until the end time passes.
 */
package chat.meme.inke.manager.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class WheelCountDownView extends View {
    /**
     * 3000 + 300 + 400 + 300 = 4000ms in total.
     */
    public static final long DURATION_MS = 3000 + 300 + 400 + 300;
    private final RectF arcBounds = new RectF();
    private final Paint paint = new Paint();
    private long endTimeMillis;

    public WheelCountDownView(Context context) {
        super(context);
        init();
    }

    public WheelCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(0xffffd507);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void start() {
        // Until start runs, endTimeMillis is 0, which is always in the past, so onDraw draws
        // nothing.
        endTimeMillis = System.currentTimeMillis() + DURATION_MS;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // left,top,right,bottom
        int padding = w / 20;
        int paddingY = h / 20;
        arcBounds.set(0 + padding, 0 + paddingY, w - padding, h - paddingY);

        int strokeWidth = w * 10 / 95;
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        long nowTimeMillis = System.currentTimeMillis();
        // Once the end time has passed it returns without posting a redraw, so the loop stops and
        // the ring disappears.
        if (width <= 0 || height <= 0 || endTimeMillis < nowTimeMillis) {
            return;
        }
        long leftMillis = endTimeMillis - nowTimeMillis;
        // Remaining time in whole percent: 1500ms left gives 1500*100/4000 = 37, a 133.2 degree
        // sweep.
        long leftTenThousands = leftMillis * 100 / DURATION_MS;
        if (leftTenThousands >= 100) {
            leftTenThousands = 100;
        }
        // The sweep starts at zero degrees (3 o'clock) and runs clockwise.
        float angle = 360 * leftTenThousands / 100.f;
        canvas.drawArc(arcBounds, 0, angle, false, paint);
        postInvalidate();
    }
}
