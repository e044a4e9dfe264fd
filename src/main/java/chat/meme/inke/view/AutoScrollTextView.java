package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * TextView that draws its own text and, while scrolling, moves it left one pixel per frame. It
 * restarts from the right edge once the text has passed off the left.
 */
public class AutoScrollTextView extends TextView implements View.OnClickListener {


    // the width of our text and the view width
    private float textWidth = 0f;
    private float viewWidth = 0f;

    // track the scrolled position
    private float scrollOffset = 0f;

    // used to position the text
    private float y = 0f;
    private float textStart = 0f;
    private float scrollLimit = 0f;

    // track whether or not we're scrolling
    public boolean scrolling = false;

    // paint and text used for drawing
    private TextPaint textPaint = null;
    private String text = "";

    public static final String TAG = "AutoScrollTextView";

    public AutoScrollTextView(Context context) {
        super(context);
        initView();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOnClickListener(this);
    }

    /**
     * Measures the text and sets up the values used by onDraw()
     */
    public void prepareScroll(WindowManager manager) {
        // initialize the paint for measurement
        textPaint = getPaint();

        // store the text and calculate the width
        text = getText().toString();
        textWidth = textPaint.measureText(text);

        // measure the view width
        viewWidth = getWidth();

        // if viewWidth is zero, fall back to the display width
        if (viewWidth == 0 && manager != null) {
            //noinspection deprecation
            viewWidth = manager.getDefaultDisplay().getWidth();
        }

        // initialize fields used for the animation
        scrollOffset = textWidth;
        // Text is drawn at x = textStart - scrollOffset, so it starts at x = 0 and moves left as
        // scrollOffset grows.
        textStart = textWidth;
        // Past this offset the text's x is below -textWidth, so it is fully off the left edge.
        scrollLimit = textWidth*2;
        // Baseline one text size below the top padding.
        y = getTextSize() + getPaddingTop();

    }

    // save the scroll state
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        // Only the offset and the flag are kept. The text and widths are not saved and come only
        // from prepareScroll.
        savedState.scrollOffset = scrollOffset;
        savedState.scrolling = scrolling;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State not written by this class goes straight to TextView.
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        scrollOffset = savedState.scrollOffset;
        scrolling = savedState.scrolling;
    }

    public void startScroll() {
        scrolling = true;
        // The redraw starts the onDraw loop when scrolling is set.
        invalidate();
    }

    public void stopScroll() {
        scrolling = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // get the values from onMeasure
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // if the width mode is exact or at most, then the size should be honored
        if(widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            // UNSPECIFIED keeps the previous viewWidth.
            viewWidth = widthSize;

        }
    }

    /**
     * Draws the text and advances the scroll position while scrolling
     */
    @Override
    public void onDraw(Canvas canvas) {

        // Indicate which colors to use
        textPaint.setColor(getCurrentTextColor());
        // textPaint is null until prepareScroll has run, so that call must come before the first
        // draw.
        textPaint.drawableState = getDrawableState();

        // draw the text
        canvas.drawText(text, textStart - scrollOffset, y, textPaint);

        // if we're not scrolling, we don't need an animation loop
        if (!scrolling) { return; }

        // increase each loop by 1 unit
        scrollOffset +=1;

        // start over if needed
        if (scrollOffset > scrollLimit) {
            // Restarts with x = viewWidth, just past the right edge. For example, with textWidth
            // 300 and viewWidth 400, the offset runs from 300 to 601, then resets to -100, putting
            // the text at x = 400.
            scrollOffset = textWidth - viewWidth;
        }


        // Requests the next frame. The loop lasts until stopScroll clears scrolling.
        invalidate();
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Saved scroll state
     */

    public static class SavedState extends BaseSavedState {
        // Toggles scrolling state
        public boolean scrolling = false;

        // Stores the current scroll offset
        public float scrollOffset = 0f;

        /**
         * Called by onSaveInstanceState()
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Called by CREATOR
         */
        private SavedState(Parcel in) {
            super(in);
            if (in != null) {
                // Read order must match writeToParcel: the flag as an int, then the offset as a
                // float.
                scrolling = in.readInt() == 1;
                scrollOffset = in.readFloat();
            }
        }

        /**
         * Save the state
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(scrolling ? 1 : 0);
            out.writeFloat(scrollOffset);
        }

        // required field to make this Parcelable
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
