/*
 * Draws a horizontal progress bar: a rounded outline stroked with squarePaint, and over it a thick
 * round-capped line whose length follows currentCount / maxCount and which is shaded by a gradient
 * of colors read from XML attributes. initAttrs builds the colors and paints, onMeasure derives
 * all the bar geometry and both gradients from the measured size, and onDraw only reads those
 * fields. Callers must set maxCount before currentCount, because setCurrentCount clamps against
 * the stored maximum. The wish-style setters replace the outline paint with a stroke-only one and
 * clear bgPaint.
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
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.AppResources;

public class MaLaSongProgressBar extends View {

    private static final int[] EMPTY_COLORS = new int[0];

    private float maxCount;

    private float currentCount = 0;

    private int mWidth;

    private int mHeight;

    private int[] mColors;

    private int lastWidth;

    /**
     * lastWidth and lastHeight keep the size from the previous onMeasure. lastHeight starts at -1,
     * which no measured height can equal, so the first measure always counts as a new size.
     */
    private int lastHeight = -1;
    /**
     * INSET pulls the outline rectangle 1.5 px in from each edge. PADDING is the 30 px of width
     * left out of the progress line, half at each end.
     */
    private static final float INSET = 1.5f;
    private static final int PADDING = 30;

    private RectF bounds = new RectF();

    private RectF bgRect = new RectF();

    private RectF progressRect = new RectF();

    private float progressLength;

    private float barHeight;

    private float barTop;

    private float barStart;

    private Paint bgPaint;

    private Paint progressPaint;

    private float radius;

    private float barRadius;

    private Paint squarePaint;

    private LinearGradient zeroGradient;

    private LinearGradient colorGradient;

    private RectF spareRect = new RectF();

    private RectF spareRect2 = new RectF();

    private Path mPath = new Path();

    private boolean wishStyle = false;

    public MaLaSongProgressBar(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public MaLaSongProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public MaLaSongProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaLaSongProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // attribute values are read by their index within the GradientRampProgressBar styleable
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.styleable.GradientRampProgressBar);

        // Index 1 gives the number of gradient colors and defaults to 1. With one color the array
        // repeats it, because LinearGradient needs at least two colors. As the count grows, colors
        // are read from indexes 2, 4, 6 and 3, in that order.
        int mColorCount = a.getInt(1, 1);
        switch (mColorCount) {
            case 1:
                int firstColor = a.getColor(2,
                        getResources().getColor(R.color.malasong_progressbar));
                mColors = new int[]{firstColor, firstColor};
                break;
            case 2:
                mColors = new int[]{
                        a.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(4, getResources().getColor(R.color.red_envelope_progress_third_color))};
                break;
            case 3:
                mColors = new int[]{
                        a.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(4, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(6, getResources().getColor(R.color.red_envelope_progress_third_color))};
                break;
            case 4:
                mColors = new int[]{
                        a.getColor(2, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(4, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(6, getResources().getColor(R.color.red_envelope_progress_third_color)),
                        a.getColor(3, getResources().getColor(R.color.red_envelope_progress_third_color))};
                break;
        }
        /* init square paint */
        squarePaint = new Paint();
        squarePaint.setAntiAlias(true);
        // The outline color comes from index 5 and defaults to 0, which is fully transparent as an
        // ARGB int, so without that attribute no outline shows.
        squarePaint.setColor(a.getColor(5, 0));
        squarePaint.setStyle(Paint.Style.STROKE);
        squarePaint.setStrokeWidth(2f);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(a.getColor(0, getResources().getColor(R.color.black_50)));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        a.recycle();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A wrap_content width (AT_MOST) takes the full size offered, while an unspecified width
        // measures as 0.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                mWidth = width;
                break;
            case MeasureSpec.UNSPECIFIED:
                mWidth = 0;
                break;
            default:
                mWidth = 0;
                break;
        }

        // Only an exact height is kept. Any other mode measures as 0, so the layout must give this
        // view an exact height for anything to show.
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                mHeight = height;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                mHeight = 0;
                break;
            default:
                mHeight = 0;
                break;
        }

        setMeasuredDimension(mWidth, mHeight);
        bgRect.set(INSET, INSET, mWidth - INSET, mHeight - INSET);
        progressLength = mWidth - PADDING;
        // barHeight uses integer division. A 20 px tall view gives 20*3/7 = 8, so barRadius is 4,
        // barTop is 6 and radius is 10.
        barHeight = mHeight * 3 / 7;
        radius = mHeight / 2f;
        barRadius = barHeight / 2f;
        barTop = (mHeight - barHeight) / 2f;
        // PADDING / 2 is integer division and gives 15, so the line starts 15 px from the left.
        // progressLength = width − 30 leaves the same 15 px free at the right when the bar is
        // full.
        barStart = PADDING / 2;
        progressPaint.setStrokeWidth(barHeight);

        // sizeChanged returns true when width and height equal the previous measure, so both
        // gradients are rebuilt only when the size differs.
        if (!sizeChanged()) {
            zeroGradient = new LinearGradient(0, 0, progressLength, barHeight, new int[]{0, 0}, null, Shader.TileMode.MIRROR);
            colorGradient = new LinearGradient(0, 0, progressLength, barHeight, mColors, null, Shader.TileMode.MIRROR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (squarePaint != null) canvas.drawRoundRect(bgRect, radius, radius, squarePaint);
        // A maxCount of zero or less counts as no progress, which also avoids dividing by zero.
        float ratio = maxCount > 0 ? currentCount / maxCount : 0;
        if (ratio <= 0) {
            progressPaint.setShader(zeroGradient);
            canvas.drawRoundRect(progressRect, barRadius, barRadius, progressPaint);
        } else {
            progressPaint.setShader(colorGradient);
            // The line is stroked barHeight wide with round caps, so it extends barRadius past
            // both ends. Example: a width of 230 gives progressLength 200; with currentCount 3 of
            // maxCount 4 the ratio is 0.75 and the line runs from x 15 to x 165 along the vertical
            // middle.
            canvas.drawLine(barStart, mHeight / 2, progressLength * ratio + barStart, mHeight / 2, progressPaint);
        }
    }

    private float angleFromRatio(double height, double ratio) {
        return (float) (Math.acos((ratio - height) / ratio) / Math.PI * 360.0) / 2;
    }

    private boolean sizeChanged() {
        boolean changed = mWidth == lastWidth && mHeight == lastHeight;
        lastWidth = mWidth;
        lastHeight = mHeight;
        return changed;
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Values above maxCount are clamped to it. Values below zero are kept as they are and draw as
     * no progress.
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

    public void setSquarePaint(Paint paint) {
        this.squarePaint = paint;
    }

    public void setWishTaskSquarePaint() {
        // Flag value 1001 marks a paint built by either wish setter, so a later call to either one
        // keeps the existing paint. The new paint has no color set, so it uses the Paint default
        // of opaque black.
        if(squarePaint==null || squarePaint.getFlags()!=1001) {
            Paint popupPaint = new Paint();
            popupPaint.setAntiAlias(true);
            popupPaint.setStyle(Paint.Style.STROKE);
            popupPaint.setStrokeWidth(4);
            popupPaint.setFlags(1001);
            squarePaint = popupPaint;
            wishStyle = true;
            setBgPaint(null);
        }
    }

    /**
     * Same as setWishTaskSquarePaint, but with a 5 px stroke.
     */
    public void setWishIncomeSquarePaint() {
        if(squarePaint==null || squarePaint.getFlags()!=1001) {
            Paint popupPaint = new Paint();
            popupPaint.setAntiAlias(true);
            popupPaint.setStyle(Paint.Style.STROKE);
            popupPaint.setStrokeWidth(5);
            popupPaint.setFlags(1001);
            squarePaint = popupPaint;
            wishStyle = true;
            setBgPaint(null);
        }
    }

    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
    }
}
