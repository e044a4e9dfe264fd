/*
 * Draws a circular ring with a coloured arc that grows clockwise from the top in proportion to
 * progress over maxProgress. onSizeChanged derives the centre, radius and arc bounds from the view
 * size, setProgress turns the value into a sweep angle and asks for a redraw, and onDraw paints
 * the full background circle and then the arc over it. Colours can be changed at any time and
 * redraw at once.
 */
package chat.meme.inke.hq.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TimeProgressView extends View {
    private Paint bgPaint;
    private Paint progressPaint;

    private int borderWidth;
    private int defaultSize;

    private int maxProgress;
    private int progress;
    /**
     * Arc length in whole degrees, recomputed only by setProgress.
     */
    private int sweepAngle;

    private float centerX;
    private float centerY;
    private int radius;

    private RectF arcBounds;

    public TimeProgressView(Context context) {
        this(context, null);
    }

    public TimeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeProgressView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        defaultSize = dpToPx(context, 72);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(Color.parseColor("#dfe3e6"));
        bgPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#f45142"));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);

        borderWidth = dpToPx(context, 3);
        bgPaint.setStrokeWidth(borderWidth);
        progressPaint.setStrokeWidth(borderWidth);

        arcBounds = new RectF();

        progress = 0;
        maxProgress = 100;

        setProgress(progress);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                        .getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST, as with wrap_content, falls back to 72 dp on that side; any other mode takes
        // the offered size.
        if (widthMode == MeasureSpec.AT_MOST
                && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultSize, defaultSize);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultSize, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, defaultSize);
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by the full stroke width keeps the centred stroke inside the view: at 216 px
        // wide with a 9 px border the radius is 99 and arcBounds runs from 9 to 207, the same
        // circle; the radius follows the width alone.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = getWidth() / 2 - borderWidth;
        arcBounds = new RectF(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        canvas.restore();

        canvas.save();
        // -90 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
        canvas.restore();
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        // Scales to degrees and truncates: 25 of 100 gives 90, 1 of 7 gives 51.
        this.sweepAngle = (int) (1.0F * progress / maxProgress * 360);
        invalidate();
    }

    public void setBgRingColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setProgressRingColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Only the paints change here; radius and arcBounds keep the old inset until the next
     * onSizeChanged, and no redraw is requested.
     */
    public void setRingWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        bgPaint.setStrokeWidth(borderWidth);
        progressPaint.setStrokeWidth(borderWidth);
    }

    /**
     * The stored sweep angle is not recomputed; the new maximum applies from the next setProgress
     * call.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}
