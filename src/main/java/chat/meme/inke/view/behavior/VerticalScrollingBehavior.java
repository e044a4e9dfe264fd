/*
 * Turns CoordinatorLayout nested-scroll callbacks into a vertical direction for subclasses to act
 * on. Only vertical scrolls are accepted. Pre-scroll dy is summed into preScrollAccumulator, which
 * sets preScrollDirection before onPreVerticalScroll runs. Unconsumed scroll is summed into
 * scrollAccumulator, which sets scrollDirection before onVerticalScroll runs. A fling sets
 * preScrollDirection from the sign of its velocity and hands off to onVerticalFling. A positive dy
 * counts as UP (1) and a negative one as DOWN (-1). Both directions start as NONE (0).
 */
package chat.meme.inke.view.behavior;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Running sum of dyUnconsumed since the sign last flipped.
     */
    private int scrollAccumulator = 0;

    /**
     * Running sum of pre-scroll dy; reset on every positive dy.
     */
    private int preScrollAccumulator = 0;
    private int scrollDirection = 0;
    private int preScrollDirection = 0;

    /**
     * Source-only annotation; the constants are used as plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollDirection {
        int DIRECTION_NONE = 0;
        int DIRECTION_UP = 1;
        int DIRECTION_DOWN = -1;
    }

    public VerticalScrollingBehavior() {
        super();
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Only vertical nested scrolls are handled
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        // Returning false for a horizontal-only scroll means no further nested callbacks reach
        // this behavior for that gesture.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    public abstract void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child, int scrollDirection, int currentOverScroll,
                                          int totalOverScroll);

    public abstract void onPreVerticalScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                                             int dx, int dy, int[] consumed, int preScrollDirection);

    abstract protected boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                               float velX, float velY, int preScrollDirection);

    public int getScrollDirection() {
        return scrollDirection;
    }

    public int getPreScrollDirection() {
        return preScrollDirection;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super
                .onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Reset if we have moved in the other direction
        if (dyUnconsumed > 0 && scrollAccumulator < 0) {
            scrollAccumulator = 0;
            scrollDirection = ScrollDirection.DIRECTION_UP;
        } else if (dyUnconsumed < 0 && scrollAccumulator > 0) {
            scrollAccumulator = 0;
            scrollDirection = ScrollDirection.DIRECTION_DOWN;
        }

        scrollAccumulator += dyUnconsumed;
        // dyConsumed goes in as the current overscroll and the running sum as the total.
        onVerticalScroll(coordinatorLayout, child, scrollDirection, dyConsumed, scrollAccumulator);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                                  int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Reset on every upward scroll, and on a downward scroll after an upward one
        if (dy > 0) {
            preScrollAccumulator = 0;
            preScrollDirection = ScrollDirection.DIRECTION_UP;
        } else if (dy < 0 && preScrollAccumulator > 0) {
            preScrollAccumulator = 0;
            preScrollDirection = ScrollDirection.DIRECTION_DOWN;
        }

        preScrollAccumulator += dy;
        onPreVerticalScroll(coordinatorLayout, child, target, dx, dy, consumed, preScrollDirection);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velX, float velY,
                                 boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velX, velY, consumed);
        // Zero velocity also counts as DOWN.
        this.preScrollDirection = velY > 0 ?
                ScrollDirection.DIRECTION_UP : ScrollDirection.DIRECTION_DOWN;
        // The subclass's result is what CoordinatorLayout receives for the fling.
        return onVerticalFling(coordinatorLayout, child, target, velX, velY, preScrollDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velX, float velY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velX, velY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child,
                                                  WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }
}
