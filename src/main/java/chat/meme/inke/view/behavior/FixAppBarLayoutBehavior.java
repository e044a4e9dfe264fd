/*
 * Cuts off a fling once the app bar reaches either end of its travel, so the inertial scroll does
 * not keep running against an edge. The check runs after the stock handling in both the pre-scroll
 * and scroll callbacks.
 */
package chat.meme.inke.view.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Here the unconsumed dy is checked, i.e. what the app bar could not take.
        stopNestedScrollAtEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollAtEdge(dy, child, target, type);
    }

    private void stopNestedScrollAtEdge(int dy, AppBarLayout child, View target, int type){
        // 只处理惯性滚动（非触摸）
        if (type != ViewCompat.TYPE_NON_TOUCH) {
            return;
        }
        // An offset of 0 means fully expanded and -totalScrollRange means fully collapsed.
        // Example: range 200, offset -200, dy 5 gives a collapsed bar still pushed up, so the
        // fling is stopped.
        int curTopAndBottom = getTopAndBottomOffset();
        if (dy < 0 && curTopAndBottom == 0) { // 顶边
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        } else if (dy > 0 && curTopAndBottom == -child.getTotalScrollRange()) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }
}
