/*
 * Draws a send button in one of two modes. In normal mode, entered by setButton, it takes the
 * default width and height and draws the enabled or disabled background under its label.
 * setProgress switches to counting mode. There it takes a maxSize square and draws an outer
 * gradient, an inner gradient circle that shrinks as progress runs from 0 to 100, and the label in
 * the count-down size. While counting, each draw schedules another one. After setSuspend(true),
 * setProgress is ignored until the flag is cleared.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.ScreenUtils;

public class CountDownButton extends View {

    private Drawable normalDrawable;
    private Drawable disabledDrawable;
    /**
     * True from setProgress until setButton. It selects both the measured size and the drawing
     * path.
     */
    private boolean counting;
    private Paint textPaint;
    private Paint borderPaint;
    private int countDownTextSize;
    private Rect textBounds;
    private int maxSize;
    private int innerRadius;
    private int defaultWidth;
    private int defaultHeight;
    private String buttonText;
    private Drawable innerDrawable;
    private Drawable outerDrawable;
    private int textSize;
    private int progress;
    /**
     * When true, setProgress returns at once and leaves the mode, progress and text as they were.
     */
    private boolean suspended;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        counting = false;
        normalDrawable = ContextUtils.getDrawable(context, R.drawable.bg_gift_panel_send);
        disabledDrawable = ContextUtils.getDrawable(context, R.drawable.bg_gift_panel_send_disable);

        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        countDownTextSize = getResources().getDimensionPixelSize(R.dimen.send_gift_count_down_size);
        textSize = getResources().getDimensionPixelSize(R.dimen.send_gift_text_size);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.btn_alpha));

        textBounds = new Rect();
        maxSize = getResources().getDimensionPixelSize(R.dimen.send_gift_def_max);
        innerRadius = getResources().getDimensionPixelSize(R.dimen.send_gift_inner_radius);
        defaultHeight = getResources().getDimensionPixelSize(R.dimen.send_gift_def_h);
        defaultWidth = getResources().getDimensionPixelSize(R.dimen.send_gift_def_w);
        innerDrawable = getResources().getDrawable(R.drawable.camera_bg_gradient);
        outerDrawable = getResources().getDrawable(R.drawable.send_gift_bg_gradient2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and the size depends only on the mode.
        if (counting) {
            setMeasuredDimension(maxSize, maxSize);
        } else {
            setMeasuredDimension(defaultWidth, defaultHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (counting) {
            drawCountDown(canvas);
            // Posting another invalidate from onDraw keeps redrawing while counting. setProgress
            // does not invalidate, so this loop is what puts a new progress on screen.
            postInvalidate();
        } else {
            drawNormal(canvas);
        }
    }

    private void drawNormal(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The background is chosen from isEnabled on every draw, so enabling or disabling only
        // shows after a redraw.
        Drawable drawable = isEnabled() ? normalDrawable : disabledDrawable;
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        textPaint.setTextSize(textSize);
        drawText(canvas, buttonText, width, height);
    }

    private void drawCountDown(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int centerX = width / 2;
        int centerY = height / 2;

        outerDrawable.setBounds(0, 0, width, height);
        outerDrawable.draw(canvas);

        // Progress 0 gives the full innerRadius and 100 gives zero. Example: an inner radius of 40
        // at progress 25 gives 40*75/100 = 30.
        int circleRadius = innerRadius * (100 - progress) / 100;

        int innerLeft = centerX - circleRadius;
        int innerTop = centerY - circleRadius;
        // The right edge mirrors the left edge across the width. The bottom edge uses innerLeft,
        // which equals innerTop when the view is the square measured in counting mode.
        int innerRight = width - innerLeft;
        int innerBottom = height - innerLeft;

        innerDrawable.setBounds(innerLeft, innerTop, innerRight, innerBottom);
        innerDrawable.draw(canvas);
        canvas.drawCircle(centerX, centerY, circleRadius, borderPaint);
        textPaint.setTextSize(countDownTextSize);
        drawText(canvas, buttonText, width, height);
    }

    /**
     * A null label is drawn as an empty string.
     */
    private void drawText(Canvas canvas, String text, int viewWidth, int viewHeight) {
        if (text == null) {
            text = "";
        }

        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();

        // Centers the text width, then shifts it left by 2 dp. The baseline centers the font's
        // top-to-bottom box. Example: height 100, top -30, bottom 8 gives (100-8-30)/2+30 = 61, so
        // the box spans 31 to 69 around 50.
        float startX = (viewWidth - textBounds.width()) / 2 - ScreenUtils.dpToPxWithAppContext(2.0F);
        int startY = (viewHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        canvas.drawText(text, startX, startY, textPaint);
    }

    public void setButton(String buttonText) {
        counting = false;
        this.buttonText = buttonText;
        updateLayout();
        postInvalidate();
    }

    public void setProgress(int progress, String buttonText) {
        if (suspended) return;
        counting = true;
        this.progress = progress;
        this.buttonText = buttonText;
        updateLayout();
    }

    private void updateLayout() {
        // A square measurement is taken to mean counting mode. A layout is requested only when the
        // measured shape disagrees with the current mode.
        boolean needLayout = (getMeasuredHeight() == getMeasuredWidth()) != counting;
        if (needLayout) {
            requestLayout();
        }
    }

    public void setSuspend(boolean suspended) {
        this.suspended = suspended;
    }

}
