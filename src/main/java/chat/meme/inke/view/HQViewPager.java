/*
 * A ViewPager whose swiping and scrolling can be switched off through setCanScroll.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HQViewPager extends ViewPager {

    private boolean canScroll = true;

    public HQViewPager(Context context) {
        super(context);
    }

    public HQViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * While locked, scroll requests are ignored, so the visible offset stays where it is.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (canScroll)
            super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
