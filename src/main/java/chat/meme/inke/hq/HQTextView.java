/*
 * An AppCompatTextView subclass that adds no behaviour; its one- and two-argument constructors
 * chain down to the three-argument one with null attributes and a zero default style.
 */
package chat.meme.inke.hq;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * HQ 的文字类型的View
 */
public class HQTextView extends AppCompatTextView {
    public HQTextView(Context context) {
        this(context, null);
    }

    public HQTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HQTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
