/*
 * Draws a badge: a drawable stretched to the view's measured bounds, with a short text such as a
 * level number or an age centered over it. Each public setter replaces the text, drawable, left
 * text offset and text color, then requests layout and a redraw. onMeasure sizes the view from the
 * drawable's intrinsic size and fills textBounds, and onDraw uses those bounds to place the text.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.DimensionUtils;
import chat.meme.inke.utils.LevelIcons;

public class LevelView extends View {

    private Paint textPaint;
    private Paint.FontMetricsInt fontMetrics;
    private String level;
    private Rect textBounds = new Rect();
    private Drawable levelDrawable;

    private int drawableWidth;
    private int drawableHeight;
    /**
     * Pixels reserved at the left of the badge before the text is centered in the remaining width;
     * it is zero after the setLevel overload that takes a drawable.
     */
    private int levelTextOffset;


    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DimensionUtils.spToPx(context, 9.f));

        // Font metrics are read once, after the 9sp size is set, and are reused for vertical
        // centering in onDraw.
        fontMetrics = textPaint.getFontMetricsInt();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Refreshes textBounds and the drawable size before they are used, so a setter's new text
        // or drawable is reflected in this pass.
        getDesiredSize();

        int width = measureDimension(widthMeasureSpec, drawableWidth);
        int height = measureDimension(heightMeasureSpec, drawableHeight);

        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY ignores the desired size, AT_MOST caps it (desired 60 with a limit of 40 gives 40),
     * and UNSPECIFIED returns it unchanged.
     */
    private int measureDimension(int measureSpec, int desiredSize) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = desiredSize;
        }
        return result;
    }

    private void getDesiredSize() {

        // textBounds is updated only for non-empty text; when the text is empty onDraw skips
        // drawing it.
        if (!TextUtils.isEmpty(level)) {
            textPaint.getTextBounds(level, 0, level.length(), textBounds);
        }

        if (levelDrawable != null) {
            drawableHeight = levelDrawable.getIntrinsicHeight();
            drawableWidth = levelDrawable.getIntrinsicWidth();
        } else {
            // With no drawable the desired size is 0 by 0, because the text width never feeds into
            // the size.
            drawableWidth = drawableHeight = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (levelDrawable != null) {
            // The drawable is stretched to the measured size, which can differ from its intrinsic
            // size under EXACTLY or AT_MOST.
            levelDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            levelDrawable.draw(canvas);
        }

        if (!TextUtils.isEmpty(level)) {
            // Centers the text in the width left after the offset: a width of 60, an offset of 10
            // and text 20 wide give 10 + (60 - 10 - 20) / 2 = 25.
            int x = levelTextOffset + (getMeasuredWidth() - levelTextOffset - textBounds.width()) / 2;
            // Centers the font's line box vertically. top is negative, so with a height of 30, top
            // -10 and bottom 3: (30 - 3 - 10) / 2 = 8 is the box top, and 8 + 10 = 18 is the
            // baseline.
            int y = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

            canvas.drawText(level, x, y, textPaint);
        }
    }

    public void setLevel(String level, Drawable drawable) {
        this.level = level;
        this.levelDrawable = drawable;
        this.levelTextOffset = 0;
        // This overload alone uses a fixed pink-red text color and no offset; the other setters
        // draw white text.
        textPaint.setColor(0xFFFD6273);
        requestLayout();
        postInvalidate();
    }

    public void setLevel(long level) {
        this.level = Long.toString(level);
        // setLevelResource sets both the live-level icon and its padding, so this setter needs no
        // separate offset line.
        setLevelResource(level);
        textPaint.setColor(0xFFFFFFFF);
        requestLayout();
        postInvalidate();
    }

    public void setStreamerLevel(long level) {
        this.level = Long.toString(level);
        // Streamer levels take their icon from the anchor table rather than the live table, and
        // use the same padding lookup.
        this.levelDrawable = ContextUtils.getDrawable(getContext(), LevelIcons.getAnchorLevelIcon(level));
        this.levelTextOffset = LevelIcons.getLevelPadding(level, getContext());
        textPaint.setColor(0xFFFFFFFF);
        requestLayout();
        postInvalidate();
    }

    private void setLevelResource(long level) {
        this.levelDrawable = ContextUtils.getDrawable(getContext(), LevelIcons.getLiveLevelIcon(level));
        this.levelTextOffset = LevelIcons.getLevelPadding(level, getContext());
    }

    public void setGenderANdAge(Gender gender, int age) {
        this.level = Long.toString(age);
        this.levelDrawable = ContextUtils.getDrawable(getContext(), AppUtils.getGenderIconAlt(gender));
        // The age goes through the level padding lookup, so the text offset follows the same table
        // as levels.
        this.levelTextOffset = LevelIcons.getLevelPadding(age, getContext());
        textPaint.setColor(0xFFFFFFFF);
        requestLayout();
        postInvalidate();
    }
}
