/*
 * Slides the child view down by its own height to hide it while content scrolls up, and back to 0
 * when content scrolls down. It can also fade an inner view whose id comes from the layout's
 * android:id attribute. VerticalScrollingBehavior supplies the pre-scroll direction to
 * onPreVerticalScroll and onVerticalFling. Both pass it to applyScrollDirection, which uses the
 * hidden flag to call animateTo only on a change of state. animateTo prepares one shared animator,
 * translates the child, then fades the container.
 */
package chat.meme.inke.view.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class BottomNavigationBehavior<V extends View> extends VerticalScrollingBehavior<V> {

    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();

    private boolean hidden = false;
    private boolean hideOnScroll = true;
    private int childId;
    private ViewGroup childContainer;
    private ViewPropertyAnimatorCompat animator;
    /**
     * A one-entry attribute list, so the styled-attribute lookup below returns android:id at index
     * 0.
     */
    int[] attrs = new int[]{android.R.attr.id};


    public BottomNavigationBehavior() {
        super();
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, this.attrs);
        // -1 when the attribute is absent; onLayoutChild then never looks for a container.
        this.childId = a.getResourceId(0, -1);
        a.recycle();
    }

    /**
     * Throws IllegalArgumentException if the view is not a CoordinatorLayout child, or if its
     * behavior is some other class.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomNavigationBehavior<V> from(@NonNull V view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        final CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params)
                .getBehavior();
        if (!(behavior instanceof BottomNavigationBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with BottomNavigationBehavior");
        }
        return (BottomNavigationBehavior<V>) behavior;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean layoutChild = super.onLayoutChild(parent, child, layoutDirection);
        // The container is looked up on the first layout and again on later layouts until
        // findViewById returns non-null. After that it is cached.
        if (childContainer == null && childId != -1) {
            this.childContainer = findChildContainer(child);
        }
        return layoutChild;
    }

    @Nullable
    protected ViewGroup findChildContainer(@NonNull View child) {
        if (childId == 0)
            return null;

        return (ViewGroup) child.findViewById(childId);
    }

    // This method decides hiding or showing Views
    @Override
    public void onPreVerticalScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                                    int dx, int dy, int[] consumed, int preScrollDirection) {
        // The scrolling target, not the navigation child, must be visible and have nonzero height
        // before a scroll changes anything.
        if (!isScrollable(target, dy)) {
            return;
        }
        onScrolled(dx, dy, preScrollDirection);
        applyScrollDirection(child, preScrollDirection);
    }

    /**
     * Whether a scroll of dy may move the view: the view judged by must be shown and laid out.
     */
    protected boolean isScrollable(View view, int dy) {
        return view != null && view.isShown() && view.getHeight() > 0;
    }

    protected boolean applyScrollDirection(V child, int preScrollDirection) {
        if (!hideOnScroll) {
            return hidden;
        }
        // DOWN shows only when hidden and UP hides only when shown, so repeated scroll events in
        // one direction do not restart the animation.
        if (preScrollDirection == ScrollDirection.DIRECTION_DOWN && hidden) {
            hidden = false;
            animateTo(child, 0);
        } else if (preScrollDirection == ScrollDirection.DIRECTION_UP && !hidden) {
            hidden = true;
            animateTo(child, child.getHeight());
        }
        return hidden;
    }

    protected void onScrolled(float dx, float dy, int preScrollDirection) {
        // Empty
    }

    @Override
    protected boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                      float velocityX, float velocityY, int preScrollDirection) {
        // Returning true reports the fling as handled to the caller.
        onScrolled(velocityY, velocityY, preScrollDirection);
        applyScrollDirection(child, preScrollDirection);
        return true;
    }

    @Override
    public void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child, int direction, int offset, int consumed) {
        // Empty
    }


    protected void animateTo(V child, int translation) {
        // prepareAnimator must run first, because translateTo uses the animator field, which is
        // null until the first prepareAnimator call.
        prepareAnimator(child);
        translateTo(translation);
        fadeChild(childContainer, translation);
    }

    protected void translateTo(int translation) {
        // simple translation
        animator.translationY(translation).start();
    }

    protected void fadeChild(View child, int translation) {
        if (child == null)
            return;
        int endValue = 0;

        // A positive translation means hiding, so the container fades to 0; a translation of 0
        // means showing, so it fades back to 1.
        if (translation > 0) {
            endValue = 0;
        } else {
            endValue = 1;
        }

        ViewCompat.animate(child)
                .alpha(endValue)
                .setDuration(200)
                .start();

    }

    /**
     * The animator is bound to whichever child is animated first and is reused for later calls.
     * cancel stops a running slide so the new translation starts from wherever the view currently
     * is.
     */
    protected void prepareAnimator(V child) {
        // setup animation
        if (animator == null) {
            animator = ViewCompat.animate(child);
            animator.setDuration(300);
            animator.setInterpolator(INTERPOLATOR);
        } else {
            animator.cancel();
        }
    }

    public boolean getHideOnScroll() {
        return hideOnScroll;
    }

    public void setHideOnScroll(boolean hideOnScroll) {
        this.hideOnScroll = hideOnScroll;
    }

    /**
     * Animates only when the requested state differs from the current one, then stores the flag
     * either way. Unlike scrolling, this works even when hideOnScroll is false.
     */
    public void setHidden(V view, boolean hidden) {
        if (!hidden && this.hidden) {
            this.animateTo(view, 0);
        } else if (hidden && !this.hidden){
            this.animateTo(view, view.getHeight());
        }
        this.hidden = hidden;
    }
}
