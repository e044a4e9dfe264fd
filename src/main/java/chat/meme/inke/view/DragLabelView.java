/*
 * A FrameLayout the user drags around inside its parent. On release it animates back within the
 * parent's bounds when it has reached or crossed an edge. Every touch event also goes to a
 * GestureDetector, which calls the click and long-click listeners kept by the overridden setters.
 * A DragMotionable listener is told when a touch goes down and when it lifts. After
 * setDragable(false), touches go to FrameLayout's own handling.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class DragLabelView extends FrameLayout {

    public interface DragMotionable {
        void onDragDown(View view);

        void onDragUp(View view);
    }

    public DragLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragLabelView(Context context) {
        this(context, null);
    }

    public DragLabelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private static final int ANIM_DURATION = 300;
    /**
     * These are raw screen coordinates. Deltas between them stay correct while the view itself
     * moves, unlike coordinates local to the view.
     */
    private int lastRawX, lastRawY;
    /**
     * The parent's width and height are captured on touch down. They stay zero when there is no
     * parent or the parent has no size, and zero blocks moving.
     */
    private int parentWidth;
    private int parentHeight;
    private DecelerateInterpolator interpolator;
    private DragMotionable dragListener;
    private OnClickListener onClickListener;
    private OnLongClickListener onLongClickListener;

    private boolean dragEnabled = true;

    GestureDetector
            .OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        // Returning true from onDown keeps the detector tracking the gesture. Scroll and fling
        // return false because dragging is handled in onTouchEvent.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (onClickListener != null) onClickListener.onClick(DragLabelView.this);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (onLongClickListener != null) onLongClickListener.onLongClick(DragLabelView.this);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);

    /**
     * The listener is kept in a field rather than passed to super, and onSingleTapUp is what calls
     * it.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setOnDragStateListener(DragMotionable dragMotionable) {
        this.dragListener = dragMotionable;
    }

    public Bitmap getViewBitmap() {
        // Measures with unspecified specs and lays the view out at (0, 0) so the drawing cache
        // matches its content size. That cache is what gets returned.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        buildDrawingCache();
        return getDrawingCache();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While dragging is disabled, the detector is never fed, so the listeners stored here are
        // not called.
        if (dragEnabled == false) {
            return super.onTouchEvent(event);
        }
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                lastRawX = rawX;
                lastRawY = rawY;
                if (getParent() != null) {
                    ViewGroup parentViewGroup = (ViewGroup) getParent();
                    parentHeight = parentViewGroup.getHeight();
                    parentWidth = parentViewGroup.getWidth();
                }
                if (dragListener != null) {
                    dragListener.onDragDown(this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // With no known parent size, the parent may keep intercepting, and the view does
                // not move.
                if (parentHeight <= 0 || parentWidth <= 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                // Stops the parent, for example a scrolling container, from taking the gesture
                // mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                // Example: raw (100, 200) then (110, 195) moves the view 10 px right and 5 px up.
                float afterX = getX() + dx;
                float afterY = getY() + dy;
                setX(afterX);
                setY(afterY);
                lastRawX = rawX;
                lastRawY = rawY;
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (interpolator == null) {
                    interpolator = new DecelerateInterpolator();
                }
                setPressed(false);
                // 边缘吸附
                // 触摸超出右边界
                if (getX() + getWidth() >= parentWidth) {
                    // Right is tested before left, and top before bottom, so at most one x target
                    // and one y target are animated. Example: a parent 1080 wide, a view 200 wide
                    // and x 950 gives 950+200 ≥ 1080, so the view animates to x 880.
                    animate().setInterpolator(interpolator).setDuration(ANIM_DURATION)
                            .x(parentWidth - getWidth())
                            .start();
                }
                // 触摸超出左边界
                else if (getX() < 0) {
                    animate().setInterpolator(interpolator)
                            .setDuration(ANIM_DURATION)
                            .x(0)
                            .start();
                }
                // 触摸超出上边界
                if (getY() <= 0) {
                    animate().setInterpolator(interpolator)
                            .setDuration(ANIM_DURATION)
                            .y(0)
                            .start();
                }
                // 触摸超出下边界
                else if (getY() + getHeight() >= parentHeight) {
                    animate().setInterpolator(interpolator)
                            .setDuration(ANIM_DURATION)
                            .y(parentHeight - getHeight())
                            .start();
                }
                if (dragListener != null) {
                    dragListener.onDragUp(this);
                }
                break;
            default:
                break;
        }

        // Every drag event also reaches the detector, so a touch that does not move fires onClick.
        // Because onDown returns true, the view keeps receiving the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public void setDragable(boolean enabled) {
        this.dragEnabled = enabled;
    }
}
