/*
 * Moves all children sideways with translationX: an offset of 0 is page 1, and an offset equal to
 * the view width is page 0. onInterceptTouchEvent and onTouchEvent share downX, downY, baseOffset,
 * dragging and ignoreGesture. A DOWN records the start and whether it fell on a touch view. A MOVE
 * past the touch slop that is mostly horizontal starts a drag that follows the finger, and UP or
 * CANCEL then settle on a page by fling speed or position. Every page change goes through
 * switchTo, the only place that sets currentPage and calls the listener.
 */
package chat.meme.inke.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import chat.meme.china.R;

/**
 * Two-page pager of the live room. Page 1 shows the room's info layer (the children of this view);
 * page 0 slides that layer out to the right, leaving a clear screen. A horizontal swipe to the
 * right goes to page 0 and one to the left back to page 1. Gestures that start on a registered
 * touch view (the viewer list, banners) are left to that view, and a disabled pager does not
 * move at all.
 */
public class PagedView extends FrameLayout {
    private static final int PAGE_COUNT = 2;
    private static final int ANIM_DURATION = 250;

    public interface PageSwitchListener {
        void onPageSwitch(View curPageWndView, int newPageIndex);
    }

    private final List<View> touchViews = new ArrayList<>();
    private final Rect hitRect = new Rect();
    private final int touchSlop;
    private final int minFlingVelocity;
    private PageSwitchListener pageSwitchListener;
    private VelocityTracker velocityTracker;
    /**
     * Starts on page 1, the info layer in place with no offset.
     */
    private int currentPage = 1;
    private float downX;
    private float downY;
    private float baseOffset;
    private boolean dragging;
    private boolean ignoreGesture;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Four times the platform minimum, so slower releases are settled by position instead.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    /**
     * Takes the activity's right-page container as the page content when this view holds none
     * yet.
     */
    public void attach(Activity activity) {
        // Any child already present means the content is in place, so attach acts at most once.
        if (getChildCount() > 0 || activity == null) {
            return;
        }
        View container = activity.findViewById(R.id.paged_right_container_view);
        if (container == null || container == this) {
            return;
        }
        // A view can have only one parent, and addView throws if it still has one.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The viewer list scrolls horizontally itself, so swipes on it don't switch pages.
     */
    public void addViewerView(View viewerView) {
        addTouchView(viewerView);
    }

    public void addTouchView(View view) {
        // Null and duplicate views are ignored, so each view is checked once.
        if (view != null && !touchViews.contains(view)) {
            touchViews.add(view);
        }
    }

    public void removeTouchView(View view) {
        touchViews.remove(view);
    }

    public void setPageSwitchListener(PageSwitchListener listener) {
        this.pageSwitchListener = listener;
    }

    /**
     * Moves to the page at once. The listener hears of it only when the page changes.
     */
    public void setCurrentPage(int page) {
        // Out-of-range pages are ignored.
        if (page < 0 || page >= PAGE_COUNT) {
            return;
        }
        // The offset is set before switchTo, so the listener is called with the content already in
        // place.
        setContentOffset(pageOffset(page));
        switchTo(page);
    }

    private float pageOffset(int page) {
        // With width 1080, page 0 gives 1080 (content off to the right) and page 1 gives 0. Before
        // the first layout the width is 0; onSizeChanged then sets the real offset.
        return page == 0 ? getWidth() : 0;
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A running slide is cancelled first, or it would overwrite the translation set here.
            child.animate().cancel();
            child.setTranslationX(offset);
        }
    }

    private float getContentOffset() {
        // Child 0 stands for all children, because they are always moved together.
        return getChildCount() > 0 ? getChildAt(0).getTranslationX() : 0;
    }

    private void animateTo(final int page) {
        float target = pageOffset(page);
        for (int i = 0; i < getChildCount(); i++) {
            // switchTo runs right after the slide starts, so currentPage and the listener change
            // before the animation ends.
            getChildAt(i).animate().translationX(target).setDuration(ANIM_DURATION).start();
        }
        switchTo(page);
    }

    private void switchTo(int page) {
        // Settling back to the same page calls no listener.
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        if (pageSwitchListener != null) {
            // The listener gets the first child, or this view when it has none.
            pageSwitchListener.onPageSwitch(getChildCount() > 0 ? getChildAt(0) : this, page);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Page 0 is the full width away, which changes on rotation.
        setContentOffset(pageOffset(currentPage));
    }

    private boolean startsOnTouchView(MotionEvent ev) {
        // Raw coordinates are checked against each touch view's visible rectangle; hidden or fully
        // clipped views never match.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        for (View view : touchViews) {
            if (view.isShown() && view.getGlobalVisibleRect(hitRect) && hitRect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start is recorded here too, because a child that consumes the DOWN keeps it
                // from reaching onTouchEvent.
                downX = ev.getX();
                downY = ev.getY();
                baseOffset = getContentOffset();
                dragging = false;
                ignoreGesture = startsOnTouchView(ev);
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ignoreGesture && !dragging) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // With slop 16, dx 20 and dy 10 start a drag; dx 20 and dy 25 do not, leaving
                    // the gesture to vertical scrolling.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // The drag is measured from where it begins, so the content does not jump
                        // by the slop distance.
                        downX = ev.getX();
                        // Keeps ancestors from intercepting the rest of this gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                trackVelocity(ev);
                break;
            default:
                break;
        }
        // Returning true steals the stream from the children, which get a CANCEL, and the later
        // events come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                baseOffset = getContentOffset();
                dragging = false;
                ignoreGesture = startsOnTouchView(ev);
                // DOWN is claimed only off the touch views; returning false lets the gesture go
                // elsewhere.
                return !ignoreGesture;
            case MotionEvent.ACTION_MOVE:
                if (ignoreGesture) {
                    return false;
                }
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    downX = ev.getX();
                    // Zeroing dx with downX reset makes the first drag frame start exactly at
                    // baseOffset.
                    dx = 0;
                }
                if (dragging) {
                    // The offset is clamped to 0 to width: with width 1080 and baseOffset 0, a 300
                    // px move right gives 300, and a 50 px move left gives 0.
                    setContentOffset(Math.max(0, Math.min(getWidth(), baseOffset + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Settling happens before dragging is cleared, and only for a real drag.
                    settle();
                }
                dragging = false;
                // Recycled so that trackVelocity gets a fresh tracker for the next gesture.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        // Created on the first event of a gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * A fling picks the page in its direction; otherwise the page is the one more than half shown.
     */
    private void settle() {
        float velocity = 0;
        if (velocityTracker != null) {
            // Velocity is in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            velocity = velocityTracker.getXVelocity();
        }
        int page;
        if (Math.abs(velocity) > minFlingVelocity) {
            // A positive velocity is the finger moving right, sliding the content out to page 0.
            page = velocity > 0 ? 0 : 1;
        } else {
            // With width 1080, an offset of 600 is over 540, giving page 0; an offset of 400 gives
            // page 1.
            page = getContentOffset() > getWidth() / 2f ? 0 : 1;
        }
        animateTo(page);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling mid-drag slides back to the current page; switchTo then does nothing because
        // the page is unchanged.
        if (!enabled && dragging) {
            dragging = false;
            animateTo(currentPage);
        }
    }
}
