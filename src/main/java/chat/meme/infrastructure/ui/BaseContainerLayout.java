/*
 * A LinearLayout that can hand its touch-interception choice to an outside callback. When a
 * callback is set, its answer alone decides whether this layout takes a touch stream away from its
 * children. Otherwise LinearLayout's default interception applies.
 */
package chat.meme.infrastructure.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class BaseContainerLayout extends LinearLayout {

    private OnInterceptTouchEvent interceptTouchListener;

    public BaseContainerLayout(Context context) {
        this(context, null);
    }

    public BaseContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Setting the listener back to null restores the default interception.
        if (interceptTouchListener != null) {
            return interceptTouchListener.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEvent(OnInterceptTouchEvent listener) {
        interceptTouchListener = listener;
    }

    public interface OnInterceptTouchEvent {
        boolean onInterceptTouchEvent(MotionEvent ev);
    }
}
