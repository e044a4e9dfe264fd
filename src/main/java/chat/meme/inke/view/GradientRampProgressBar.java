/*
 * Draws a pill-shaped progress bar made of a rounded background, a rounded outline, and a fill
 * that covers currentCount/maxCount of the width, painted with a linear gradient of one to four
 * colors read from XML attributes. initAttributes builds the colors and paints once. onMeasure
 * then sets the size and a corner radius of half the height, and rebuilds both gradients when the
 * size differs from the previous pass. onDraw picks one of four fill shapes from the filled width.
 * Call setMaxCount before setCurrentCount, since the current value is clamped to whatever max is
 * set at that moment. The two setWish methods swap in a stroke-only outline and drop the
 * background; the gradient is attached to that outline as its shader on the next measure.
 */
package chat.meme.inke.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.AppResources;

public class GradientRampProgressBar extends View {
    private LinearGradient zeroGradient;
    private LinearGradient progressGradient;
    private Paint squarePaint;
    private Paint bgPaint;
    private Paint progressPaint;
    /**
     * Denominator of the fill fraction; zero or a negative value makes onDraw draw an empty bar.
     */
    private float maxCount;
    private float currentCount = 0;
    private int[] mColors;
    private static final int[] EMPTY_COLORS = new int[]{};
    /**
     * Size seen by the previous onMeasure. lastHeight starts at -1 so the first pass never
     * matches, and the gradients are built on that first pass.
     */
    private int lastWidth;
    private int lastHeight = -1;
    private int mHeight;
    private int mWidth;
    /**
     * Corner radius for every rounded shape, set to half the measured height so that both ends are
     * semicircles.
     */
    private float radius;
    /**
     * Inset in pixels of the outline rectangle from each view edge, so that more of the centered
     * stroke lands inside the view.
     */
    private static final float size = 1.5f;
    private RectF bgRect = new RectF();
    private RectF strokeRect = new RectF();
    private RectF progressRect = new RectF();
    /**
     * arcRect bounds the left end cap; endArcRect is a square whose right edge sits at the end of
     * the fill.
     */
    private RectF arcRect = new RectF();
    private RectF endArcRect = new RectF();
    private Path mPath = new Path();
    /**
     * Set by the setWish methods; while true, onMeasure attaches progressGradient to the outline
     * paint. It is cleared only when a later measure finds the shader already attached.
     */
    private boolean shaderDirty = false;

    public GradientRampProgressBar(Context context) {
        super(context);
        initAttributes(context, null);
    }


    public GradientRampProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);

    }

    public GradientRampProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public GradientRampProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Runs once per construction. It recycles the TypedArray at the end, so every attribute must
     * be read before that point.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.GradientRampProgressBar);

        // the numbers below are attribute indices within the GradientRampProgressBar styleable
        int count = a.getInt(1, 1);
        // The count attribute picks 1 to 4 gradient colors. They are read from attribute indices
        // 2, 4, 6 and then 3, in that order. A single color, or any other count, fills two stops.
        switch (count) {
            // LinearGradient needs at least two colors, so a single color is repeated.
            case 1:
                int single = a.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color));
                mColors = new int[]{single, single};
                break;
            case 2:
                mColors = new int[]{a.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(4, getResources().getColor(R.color.red_envelope_progress_third_color))};
                break;
            case 3:
                mColors = new int[]{a.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(4, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(6, getResources().getColor(R.color.red_envelope_progress_third_color))};

                break;
            case 4:
                mColors = new int[]{a.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(4, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(6, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(3, getResources().getColor(R.color.red_envelope_progress_third_color))
                };
                break;
            default:
                mColors = new int[]{getResources().getColor(R.color.red_envelope_progress_third_color),
                        getResources().getColor(R.color.red_envelope_progress_third_color)};
                break;
        }

        squarePaint = new Paint();
        squarePaint.setAntiAlias(true);
        // The outline color is attribute index 5 and is transparent when the attribute is absent.
        squarePaint.setColor(a.getColor(5, 0));
        squarePaint.setStyle(Paint.Style.STROKE);
        squarePaint.setStrokeWidth(4);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(a.getColor(0,
                getResources().getColor(R.color.black_50)));

        // progressPaint has no color of its own; its look comes only from the shader that onDraw
        // sets on it.
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        a.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        // EXACTLY and AT_MOST both take the offered width, so the bar fills what its parent
        // allows; UNSPECIFIED gives a width of 0.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {
            mWidth = 0;
        }
        // Only an EXACTLY height is honored. AT_MOST and UNSPECIFIED produce
        // MeasureSpec.UNSPECIFIED, which is 0, so the bar needs a fixed height in its layout.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            mHeight = MeasureSpec.UNSPECIFIED;
        } else {
            mHeight = heightSize;
        }
        setMeasuredDimension(mWidth, mHeight);

        bgRect.set(0, 0, mWidth, mHeight);
        strokeRect.set(size, size, mWidth - size, mHeight - size);
        radius = mHeight / 2f;
        // sizeChanged() returns true when the size equals the last pass, so the gradients are
        // rebuilt only on a new size. For example, 300x20 after 300x20 keeps them, while 300x24
        // rebuilds them. Both gradients run diagonally from the top-left corner to the
        // bottom-right and mirror outside it; zeroGradient is fully transparent.
        if (!sizeChanged()) {
            zeroGradient = new LinearGradient(0, 0, mWidth, mHeight, new int[]{0, 0}, null, Shader.TileMode.MIRROR);
            progressGradient = new LinearGradient(0, 0, mWidth, mHeight, mColors, null, Shader.TileMode.MIRROR);
        }
        // The shader is swapped only when a gradient exists and the outline paint is not already
        // using it.
        if (shaderDirty && progressGradient != null && squarePaint != null) {
            Shader shader = squarePaint.getShader();
            if (progressGradient.equals(shader)) shaderDirty = false;
            else squarePaint.setShader(progressGradient);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background and outline are drawn before the fill, so the fill is painted over both.
        if (bgPaint != null) canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
        if (squarePaint != null) canvas.drawRoundRect(strokeRect, radius, radius, squarePaint);


        // Example: max 200 and current 50 give 0.25, so on a bar 400 px wide the fill reaches 100
        // px.
        float percent = maxCount > 0 ? currentCount / maxCount : 0;
        progressRect.set(0, 0, mWidth * percent, mHeight);

        // An empty or negative fraction draws progressRect, which has zero or negative width,
        // using the transparent gradient, so nothing visible appears.
        if (percent <= 0) {
            progressPaint.setShader(zeroGradient);
            canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
        } else if (percent > 0 && mWidth * percent <= radius) {
            progressPaint.setShader(progressGradient);
            arcRect.set(0, 0, radius * 2, 2 * radius);
            mPath.reset();
            float arcAngle = arcAngle(mWidth * percent, radius);
            mPath.addArc(arcRect, 180 + arcAngle, -2 * arcAngle);
            canvas.drawPath(mPath, progressPaint);
        } else if (mWidth * percent < mWidth - radius) {
            progressPaint.setShader(progressGradient);
            arcRect.set(0, 0, radius * 2, radius * 2);
            mPath.reset();
            mPath.addArc(arcRect, 90, 180);
            mPath.addRect(radius, 0, mWidth * percent, 2 * radius, Path.Direction.CW);
            canvas.drawPath(mPath, progressPaint);
        } else {
            progressPaint.setShader(progressGradient);
            arcRect.set(0, 0, radius * 2, radius * 2);
            endArcRect.set(mWidth * percent - radius * 2, 0, mWidth * percent, radius * 2);
            float arcAngle = arcAngle(mWidth * percent - mWidth + radius, radius);
            mPath.reset();
            mPath.addArc(arcRect, 90, 180);
            mPath.addRect(radius, 0, mWidth - radius, 2 * radius, Path.Direction.CW);
            mPath.addArc(endArcRect, 0 - arcAngle, 2 * arcAngle);
            canvas.drawPath(mPath, progressPaint);
        }
    }

    /**
     * Converts acos((radius - width) / radius) from radians to degrees: the half-angle, seen from
     * the circle's center, of a chord cut at depth width from the circle's edge. Width 0 gives 0
     * and width equal to radius gives 90.
     */
    private float arcAngle(double width, double radius) {
        return (float) (Math.acos((radius - width) / radius) / Math.PI * 360) / 2;
    }

    /**
     * Returns true when the size matches the previous call, and records the current size either
     * way; two calls in a row on the same size therefore give true the second time.
     */
    private boolean sizeChanged() {
        boolean change = mWidth == lastWidth && mHeight == lastHeight;
        lastWidth = mWidth;
        lastHeight = mHeight;
        return change;
    }

    /**
     * Does not redraw and does not re-clamp currentCount.
     */
    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Clamps to the maxCount in force at call time (max 100 with value 150 stores 100), then
     * requests a redraw. Negative values are stored as given and draw as empty.
     */
    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    /**
     * Does not redraw; passing null removes the outline from onDraw.
     */
    public void setSquarePaint(Paint squarePaint) {
        this.squarePaint = squarePaint;
    }

    /**
     * Installs an uncolored, 4-pixel, stroke-only outline that gets the progress gradient as its
     * shader on the next onMeasure, and removes the background. Because flags 1001 are set here,
     * repeated calls from either setWish method return early.
     */
    public void setWishTaskSquarePaint() {
        if (squarePaint != null && squarePaint.getFlags() == 1001)
            return;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setFlags(1001);
        this.squarePaint = paint;
        shaderDirty = true;
        setBgPaint(null);
    }

    /**
     * Same as setWishTaskSquarePaint but with a 5-pixel stroke. Both share flags 1001, so
     * whichever runs first stays in place until setSquarePaint replaces the paint.
     */
    public void setWishIncomeSquarePaint() {
        if (squarePaint != null && squarePaint.getFlags() == 1001)
            return;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setFlags(1001);
        this.squarePaint = paint;
        shaderDirty = true;
        setBgPaint(null);
    }

    /**
     * Passing null makes onDraw skip the background.
     */
    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
    }
}
