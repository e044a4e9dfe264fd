/*
 * A LinearLayout that adds no behaviour: its constructors forward to LinearLayout, and
 * setVisibility only calls super.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MeMeLinearLayout extends LinearLayout {
    public MeMeLinearLayout(Context context) {
        super(context);
    }

    public MeMeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeMeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The LinearLayout constructor that takes defStyleRes exists only from Lollipop, so this
     * overload needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MeMeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setVisibility(int visibility) {
        // Pure pass-through to LinearLayout's visibility handling.
        super.setVisibility(visibility);
    }
}
