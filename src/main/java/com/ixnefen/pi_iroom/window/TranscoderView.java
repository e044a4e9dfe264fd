/*
 * Places one child view per UserWindow and turns raw touches on those windows into clicks, long
 * presses and drags. applyWindows copies each window's rect into layout params. onTouchEvent
 * records the window hit on ACTION_DOWN, makes it follow the finger with view translation while
 * dragging, and on ACTION_UP either asks the window manager to swap the dragged and target rects
 * or reports a click or long press to the manager's listener. The fields from touched to dragging
 * hold the state of the single gesture in progress.
 */
package com.ixnefen.pi_iroom.window;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Full-size container of the local preview and the peers' players. Each child is tagged with its
 * UserWindow and laid out at that window's rect. A tap or long press on a window is reported to
 * the app; when draggable, a window dragged further than the threshold follows the finger and is
 * reported as moved.
 */
public class TranscoderView extends FrameLayout {
    private final UserWindowManager windowManager;
    private final int dragDistanceThreshold;
    private final long pressTimeThreshold;
    private final boolean draggable;

    /**
     * Null when the gesture did not start on a window; later events of that gesture are then
     * ignored.
     */
    private View touched;
    private float downX, downY;
    private long downTime;
    private boolean dragging;

    public TranscoderView(Context context, UserWindowManager windowManager, int dragDistanceThreshold,
                          long pressTimeThreshold, boolean draggable) {
        super(context);
        this.windowManager = windowManager;
        this.dragDistanceThreshold = dragDistanceThreshold;
        this.pressTimeThreshold = pressTimeThreshold;
        this.draggable = draggable;
    }

    /**
     * Lays every tagged child out at its window's rect.
     */
    public void applyWindows() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof UserWindow) {
                UserWindow w = (UserWindow) child.getTag();
                // A width or height of -1 equals LayoutParams.MATCH_PARENT, so such a window fills
                // the container.
                LayoutParams params = new LayoutParams(w.getWidth(), w.getHeight());
                params.topMargin = w.getTop();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart(w.getLeft());
                } else {
                    params.leftMargin = w.getLeft();
                }
                child.setLayoutParams(params);
            }
        }
    }

    /**
     * Uses layout bounds from getLeft and getTop, so any translation of a child being dragged is
     * not counted.
     */
    private View windowViewAt(float x, float y) {
        // The last child is drawn on top, so it is hit first.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getTag() instanceof UserWindow && child.getVisibility() == VISIBLE
                    && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this container's onTouchEvent, so child views never
        // receive touches themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        UserWindowUpdateListener listener = windowManager.getListener();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = windowViewAt(ev.getX(), ev.getY());
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                dragging = false;
                // Returning false when no window was hit stops Android from delivering the rest of
                // this gesture here.
                return touched != null;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    return false;
                }
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                // Distance is Euclidean and must exceed the threshold: with a threshold of 10, a
                // move of (6, 8) is exactly 10 and starts no drag, while (9, 8) is about 12.04 and
                // does. Once started, dragging stays on until the gesture ends.
                if (draggable && (dragging || Math.hypot(dx, dy) > dragDistanceThreshold)) {
                    dragging = true;
                    touched.setTranslationX(dx);
                    touched.setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touched == null) {
                    return false;
                }
                UserWindow window = (UserWindow) touched.getTag();
                if (dragging) {
                    // Translation is reset before the hit test, so the drop target is the window
                    // under the finger; dropping back on the window's own rect changes nothing.
                    touched.setTranslationX(0);
                    touched.setTranslationY(0);
                    View target = windowViewAt(ev.getX(), ev.getY());
                    if (target != null && target != touched) {
                        UserWindow other = (UserWindow) target.getTag();
                        // Copy of the old rect, taken before swap changes window in place; it
                        // carries uid "".
                        UserWindow last = new UserWindow(window.getLeft(), window.getTop(), window.getWidth(), window.getHeight());
                        if (windowManager.swap(window.getUid(), other.getUid())) {
                            applyWindows();
                            if (listener != null) {
                                listener.onWindowMoved(window, last);
                            }
                        }
                    }
                } else if (listener != null) {
                    // The choice is made only at release, from the elapsed event time, so a long
                    // press is reported when the finger lifts.
                    if (ev.getEventTime() - downTime >= pressTimeThreshold) {
                        listener.onWindowLongPress(touched, window.getUid());
                    } else {
                        listener.onWindowClick(touched, window.getUid());
                    }
                }
                touched = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag snaps back, and nothing is reported to the listener.
                if (touched != null) {
                    touched.setTranslationX(0);
                    touched.setTranslationY(0);
                }
                touched = null;
                return true;
            default:
                return false;
        }
    }
}
