/*
 * Shrinks a TextView's font so its text fits inside the view's padded content area. Every change
 * to text, view size, text size or line settings clears the size cache and calls autofit, which
 * does nothing until onSizeChanged has run once. autofit records the content bounds. findTextSize
 * then returns a cached size or binary-searches between a 5 sp floor and the requested size,
 * testing each candidate with doesTextFit. The chosen size is applied in pixels through TextView's
 * own setTextSize.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

import chat.meme.inke.utils.DimensionUtils;

/**
 * TextView that shrinks its text size so the text fits the available area
 */
public class AutoFitTextView extends TextView {
    private static final int UNSET = -1;

    /**
     * Stays false until the first onSizeChanged, because before layout the measured width and
     * height are zero and the text would be fitted to an empty area.
     */
    private boolean hasMeasured;

    private float minTextSizePx;

    /**
     * Separate copy of the view's paint, so the trial sizes set in doesTextFit do not change the
     * size the view actually draws with.
     */
    private TextPaint textPaint;
    /**
     * Requested size in pixels; it is the upper bound of the search and is left untouched when
     * autofit applies a smaller fitted size.
     */
    private float textSizePx;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;

    /**
     * Fitted sizes keyed by text length; a stored value of 0 counts as a missing entry, because
     * SparseIntArray.get returns 0 for absent keys.
     */
    private SparseIntArray sizeCache;

    private int maxLines;
    private int maxWidth;

    private RectF availableRect;
    private RectF usedRect;

    public AutoFitTextView(Context context) {
        this(context, null, 0);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Resize text after it changes
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The null check covers calls that arrive before initialize has created the cache.
        if (sizeCache != null) {
            sizeCache.clear();
        }
        autofit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Set before the size check so that the autofit call below, and every later one, is
        // allowed to run.
        hasMeasured = true;
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            sizeCache.clear();
            autofit();
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored so the StaticLayout in doesTextFit measures lines with the same spacing the view
        // uses.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        try {
            // applyDimension converts the unit to pixels, e.g. 20 sp at a scaled density of 2
            // gives 40 px, which becomes the upper bound of the search.
            textSizePx = TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sizeCache.clear();
        autofit();
    }

    @Override
    public void setTextSize(float size) {
        // TextView hands this on to setTextSize(int, float) with sp, which keeps the size in pixels.
        super.setTextSize(size);
        autofit();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        if (sizeCache != null) {
            sizeCache.clear();
        }
        autofit();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        // UNSET tells doesTextFit there is no line limit.
        maxLines = singleLine ? 1 : UNSET;
        if (sizeCache != null) {
            sizeCache.clear();
        }
        autofit();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        if (sizeCache != null) {
            sizeCache.clear();
        }
        autofit();
    }

    private void initialize() {
        lineSpacingMultiplier = 1.0f;
        lineSpacingExtra = 0.0f;
        minTextSizePx = DimensionUtils.spToPx(getContext(), 5.0f);
        textPaint = new TextPaint(getPaint());
        textSizePx = getTextSize();
        availableRect = new RectF();
        usedRect = new RectF();
        sizeCache = new SparseIntArray();
        // Only replaces maxLines when it is still the default 0, so a value stored earlier by
        // setLines, setMaxLines or setSingleLine is kept.
        if (maxLines == 0) {
            maxLines = UNSET;
        }

    }

    private void autofit() {
        if (!hasMeasured) {
            return;
        }
        final int minTextSize = (int) minTextSizePx;

        final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();

        maxWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Only right and bottom are set; left and top stay 0, matching usedRect, which doesTextFit
        // moves to the origin before comparing.
        availableRect.right = maxWidth;
        availableRect.bottom = heightLimit;

        // Calls TextView's setTextSize directly, so this class's override is skipped and
        // textSizePx keeps the requested size instead of the fitted one.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                findTextSize(minTextSize, (int) textSizePx, availableRect));
    }

    private int findTextSize(int minTextSize, int maxTextSize, RectF availableRect) {
        final String text = getText().toString();
        final int key = text.length();
        int size = sizeCache.get(key);
        if (size != 0) {
            return size;
        }
        size = searchTextSize(minTextSize, maxTextSize, availableRect);
        sizeCache.put(key, size);
        return size;
    }

    // binary search over text sizes in [start, end - 1] using doesTextFit
    private int searchTextSize(int start, int end, RectF availableRect) {
        int lastBest = start;
        // hi starts at end - 1, so the requested size itself is never tried. lastBest trails the
        // search: after a fit it takes the old lo, after a miss the new hi. For sizes 10 to 19
        // where 16 is the largest that fits: 14 fits, 17 misses (hi 16), 15 fits, 16 fits, and 16
        // is returned.
        int lo = start, hi = end - 1, mid;
        while (lo <= hi) {
            mid = (lo + hi) >>> 1;
            int midValCmp = doesTextFit(mid, availableRect);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }
        }
        return lastBest;
    }

    // returns -1 when the text fits availableRect at this size, 1 when it does not
    public int doesTextFit(int textSize, RectF availableRect) {
        textPaint.setTextSize(textSize);
        String text = getText().toString();

        // A single line is measured directly as font spacing by full text width, without wrapping.
        if (getMaxLines() == 1) {
            usedRect.bottom = textPaint.getFontSpacing();
            usedRect.right = textPaint.measureText(text);
        } else {
            // Wraps the text at maxWidth, the content width computed in autofit, using the view's
            // line spacing.
            final StaticLayout layout = new StaticLayout(text, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL,
                    lineSpacingMultiplier, lineSpacingExtra, true);
            // Too many wrapped lines counts as a miss even if the height would fit.
            if (getMaxLines() != UNSET && layout.getLineCount() > getMaxLines()) {
                return 1;
            }
            usedRect.bottom = layout.getHeight();

            int maxWidth = -1;

            // The widest laid-out line gives the used width; the local maxWidth shadows the field
            // here.
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (maxWidth < layout.getLineWidth(i)) {
                    maxWidth = (int) layout.getLineWidth(i);
                }
            }
            usedRect.right = maxWidth;
        }

        usedRect.offsetTo(0, 0);
        // Returns UNSET (-1) on a fit, so searchTextSize moves toward larger sizes.
        return availableRect.contains(usedRect) ? UNSET : 1;
    }
}
