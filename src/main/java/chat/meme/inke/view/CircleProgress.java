/*
 * Draws a circular progress indicator. A filled background circle comes first, then a stroked arc
 * that starts at the top and sweeps progress/max of a full turn, then a label centered in the
 * circle. Colors, text size, stroke width, maximum, cap style and reverse come from the
 * CircleProgress styleable, with the constants as fallbacks. setProgress stores the value and an
 * optional suffix. The label is customText when set, and otherwise mProgress/1000 followed by the
 * suffix. After hideProgress only the background circle is drawn.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.inke.AppResources;
import chat.meme.inke.utils.ScreenUtils;

public class CircleProgress extends View {

    /**
     * Used as maxProgress when attribute 5 is absent.
     */
    private static final int DEFAULT_MAX_PROGRESS     = 100;
    private static final int DEFAULT_PROGRESS_COLOR   = 0xff6e4ed9;
    private static final int DEFAULT_TEXT_COLOR       = 0xff9a9bab;
    private static final int DEFAULT_BG_COLOR         = 0xffffffff;
    private static final int DEFAULT_CIRCLE_COLOR     = 0xff9a9bab;
    private static final int DEFAULT_SIZE_DP          = 52;
    private static final int DEFAULT_STROKE_DP        = 2;
    private static final int DEFAULT_TEXT_SIZE_DP     = 15;
    private static final String EMPTY_TEXT = "";

    /**
     * The arc divides this by maxProgress, while the label divides it by 1000. Example: 45000 with
     * a maximum of 60000 draws a 270° arc labelled "45".
     */
    private int   mProgress;

    /**
     * When true, the arc is drawn in circleColor instead of progressColor.
     */
    private boolean    reverse;
    /**
     * Set only by hideProgress, and nothing in this class clears it.
     */
    private boolean    hidden;
    private String     customText;
    private String     suffix=EMPTY_TEXT;
    private int        strokeWidth;
    private int        progressColor;
    private int        progressTextColor;
    private int        circleColor;
    private int        backgroundColor;
    private int        maxProgress;
    private int        progressTextSize;
    private boolean    roundCap;
    private Paint      mPaint;
    private Rect       textBounds;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // Reading through the theme lets defStyle supply values. Each index names an entry of the
        // styleable.
        TypedArray attributes =
            context.getTheme().obtainStyledAttributes(attrs, AppResources.Styleable.CircleProgress, defStyle, 0);
        progressColor = attributes.getColor(6, DEFAULT_PROGRESS_COLOR);
        progressTextColor = attributes.getColor(7, DEFAULT_TEXT_COLOR);
        progressTextSize = (int) attributes.getDimension(8, dpToPx(DEFAULT_TEXT_SIZE_DP));
        strokeWidth = (int) attributes.getDimension(9, dpToPx(DEFAULT_STROKE_DP));
        circleColor = attributes.getColor(1, DEFAULT_CIRCLE_COLOR);
        backgroundColor = attributes.getColor(0, DEFAULT_BG_COLOR);
        maxProgress = attributes.getInt(5, DEFAULT_MAX_PROGRESS);
        roundCap = attributes.getBoolean(4, false);
        reverse = attributes.getBoolean(3, false);
        attributes.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textBounds = new Rect();
    }

    private int dpToPx(int dp) {
        return ScreenUtils.dpToPx(getContext(), dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Any spec that is not EXACTLY falls back to 52 dp plus the stroke width. Example at
        // density 2 with a 2 dp stroke: 104 + 4 = 108 px.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = strokeWidth + dpToPx(DEFAULT_SIZE_DP);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = strokeWidth + dpToPx(DEFAULT_SIZE_DP);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Taking half the stroke off the radius keeps the stroke inside the view. Both translate
        // offsets use the width, so the center sits at (w/2, w/2). Example: width 108 with a 4 px
        // stroke gives a radius of 52.
        int canvasRadius = getWidth()/2-strokeWidth/2;
        canvas.translate(getWidth()/2,getWidth()/2);

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);
        canvas.drawCircle(0, 0, canvasRadius, mPaint);

        // A hidden view stops here, after the background circle and before the arc and label.
        if (hidden) return;

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(reverse ? progressColor : circleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(reverse ? circleColor : progressColor);

        //绘制旋转进度
        if (Build.VERSION.SDK_INT >= 21) {
                // The float overload needs API 21. The older path builds a new RectF on every
                // draw. An angle of 270 starts the arc at the top of the circle.
                canvas.drawArc(-canvasRadius,-canvasRadius,canvasRadius,canvasRadius, 270, getSweepAngle(), false, mPaint);
        } else {
            RectF rectF= new RectF(-canvasRadius,-canvasRadius,
                canvasRadius,canvasRadius);
            canvas.drawArc(rectF, 270, getSweepAngle(), false, mPaint);
        }

        // 绘制进度为文字
        String text=getProgressText();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(progressTextColor);
        mPaint.setTextSize(progressTextSize);
        mPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The label is offset by the midpoint of its bounds, so its visual center lands on the
        // origin. Bounds above the baseline are negative, which is why the y offset is negated.
        canvas.drawText(text, -((textBounds.left+textBounds.right)/2), -((textBounds.top+textBounds.bottom)/2), mPaint);
    }

    private String getProgressText() {
        // Integer division drops the remainder, so 1999 shows as "1".
        return customText != null ? customText : mProgress/1000 + suffix;
    }

    public void hideProgress() {
        hidden = true;
        invalidate();
    }

    public void setProgress(int progress,String... string){
        mProgress = progress;
        // Only the first extra string is used. Passing none, or a null array, resets the suffix to
        // empty.
        suffix=(string==null||string.length==0)?EMPTY_TEXT:string[0];
        invalidate();
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        invalidate();
    }

    /**
     * No invalidate here, so the new maximum appears on the next redraw.
     */
    public void setMaxProgress(int max){
        this.maxProgress = max;
    }

    /**
     * The update flag lets a caller change several colors and redraw once.
     */
    public void setProgressColor(int color, boolean update) {
        this.progressColor = color;
        if (update) invalidate();
    }

    public void setProgressTextColor(int color, boolean update) {
        this.progressTextColor = color;
        if (update) invalidate();
    }

    public void setCircleColor(int color, boolean update) {
        this.circleColor = color;
        if (update) invalidate();
    }

    //在平面坐标系中角度从x正方向顺时针旋转
    private float getSweepAngle(){
        // Example: progress 25 with a maximum of 100 sweeps 90°, a quarter turn from the top.
        return (float) mProgress / maxProgress * 360;
    }
}
