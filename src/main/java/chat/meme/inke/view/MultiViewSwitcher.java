/*
 * A ViewAnimator that accessibility reports as a ViewSwitcher and that builds its children from a
 * ViewFactory. setFactory adds two children, and getNextView returns whichever of children 0 and 1
 * is not displayed. reset sets ViewAnimator's private mFirstTime flag back to true by reflection
 * and hides both children.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import java.lang.reflect.Field;

public class MultiViewSwitcher extends ViewAnimator {
    /**
     * Must be set through setFactory before addFactoryView runs, otherwise makeView is called on
     * null.
     */
    ViewFactory factory;

    public MultiViewSwitcher(Context context) {
        super(context);
    }

    public MultiViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ViewSwitcher.class.getName();
    }

    public View getNextView() {
        // Displayed child 0 gives child 1; any other displayed index gives child 0. Only the first
        // two children are ever considered.
        int which = getDisplayedChild() == 0 ? 1 : 0;
        return getChildAt(which);
    }

    private View addFactoryView() {
        View child = factory.makeView();
        // A child whose existing params are not FrameLayout.LayoutParams makes this cast throw
        // ClassCastException; missing params fall back to full width and content height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        addView(child, layoutParams);
        return child;
    }

    /**
     * Each call adds two more children, while getNextView only looks at indexes 0 and 1.
     */
    public void setFactory(ViewFactory factory) {
        this.factory = factory;
        addFactoryView();
        addFactoryView();
    }

    public void reset() {
        try {
            // mFirstTime is declared by ViewAnimator, not by this subclass
            Field mFirstTimeField = ViewAnimator.class.getDeclaredField("mFirstTime");
            // setAccessible is needed because the field is private. In ViewAnimator, mFirstTime
            // set to true makes the next switch skip the in and out animations unless the first
            // view is set to animate. If reflection fails, the trace is printed and the children
            // are still hidden.
            mFirstTimeField.setAccessible(true);
            mFirstTimeField.setBoolean(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view1 = getChildAt(0);
        if (view1 != null) {
            // Both children end up GONE, so neither shows until the next switch makes one visible.
            view1.setVisibility(GONE);
        }
        View view2 = getChildAt(1);
        if (view2 != null) {
            view2.setVisibility(GONE);
        }
    }

    public interface ViewFactory {

        public View makeView();
    }

}
