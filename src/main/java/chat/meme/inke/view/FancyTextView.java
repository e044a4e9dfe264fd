/*
 * Widens letter spacing in a TextView by putting a no-break space between every pair of characters
 * and horizontally scaling only those spaces with ScaleXSpan. setText stores the caller's text and
 * sends it through applySpacing, so getText keeps returning the unspaced text while the widget
 * shows the padded copy. setSpacing re-runs the same path on the stored text. setTypeface swaps in
 * one font loaded from the app assets and cached in a static field shared by every instance.
 */
package chat.meme.inke.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class FancyTextView extends TextView {
    /**
     * Caller's text without the inserted spaces; getText returns this, not what the TextView
     * displays.
     */
    private CharSequence        text;
    private float               spacing;
    public static Typeface      mTypeface;

    public FancyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = SpacingDefaults.DEFAULT_SPACING;
        init(context, attrs, defStyleAttr, 0);
    }

    public FancyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = SpacingDefaults.DEFAULT_SPACING;
        init(context, attrs, 0, 0);
    }

    public FancyTextView(Context context) {
        super(context);
        spacing = SpacingDefaults.DEFAULT_SPACING;
        init(context, null, 0, 0);
    }

    @Override
    public void setTypeface(Typeface tf) {
        try {
            if (mTypeface == null) {
                // Loaded once per process. If loading throws, the field stays null, the caller's
                // typeface is used, and loading is tried again on the next call.
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/fzcy_light.ttf");
            }
        } catch (Exception ignored) {
        }
        super.setTypeface(mTypeface != null ? mTypeface : tf);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FancyTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float mSpacing) {
        spacing = mSpacing;
        applySpacing();        
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The BufferType argument is dropped; applySpacing always hands SPANNABLE to the
        // superclass.
        this.text = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    /**
     * 在字符之间插入不换行空格，并按间距横向缩放这些空格，来控制字间距
     */
    private void applySpacing() {
        // Zero spacing, null text or a single character is shown unchanged, since there is no gap
        // to widen.
        if(text == null || spacing == SpacingDefaults.DEFAULT_SPACING) {
            super.setText(text, BufferType.SPANNABLE);
            return ;
        }
        
        if(text.length() <= 1) {
            super.setText(text, BufferType.SPANNABLE);
            return;
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            if (i+1 < text.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // Spaces sit at odd indexes: "abc" becomes a, space, b, space, c, so spans cover
                // indexes 1 and 3. The scale is (spacing+1)/10, so spacing 4 gives half a space
                // width and spacing 9 a full width.
                finalText.setSpan(new ScaleXSpan((spacing+1)/10), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }

    private class SpacingDefaults {
        static final float DEFAULT_SPACING = 0.0f;
    }
}
