/*
 * A frame layout placed directly in a WindowManager window that the user can drag while movable is
 * set: each move rewrites the x and y of the window's layout params and applies them with
 * updateViewLayout. On release, a Scroller fling estimates where the finger's velocity would carry
 * the window vertically, and two spring animations then snap it to the side of the screen where
 * the finger was lifted. The params must be handed in through setWindowParams before dragging. The
 * velocity tracker and scroller are made in onFinishInflate, so touch handling depends on the view
 * being inflated from a layout.
 */
package chat.meme.inke.pip;

import android.content.Context;
import android.content.res.Resources;
import android.support.animation.DynamicAnimation;
import android.support.animation.FloatPropertyCompat;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import chat.meme.inke.utils.DynamicAnimUtils;

public class PipContainer extends FrameLayout {

    private static final String TAG = "PipContainer";

    private WindowManager.LayoutParams layoutParams;

    private boolean movable = false;

    /**
     * A fixed pixel distance, not scaled by density, that the finger must move on either axis
     * before the gesture counts as a drag.
     */
    private static final int TOUCH_SLOP = 10;

    private float downRawX;
    private float downRawY;

    /**
     * The touch point inside the view, with the status bar height added to y, so the window keeps
     * the same spot under the finger while moving.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    private boolean dragged;

    private VelocityTracker mVelocityTracker;
    private int mMaximumFlingVelocity;

    private Scroller mScroller;
    private WindowManager mWindowManager;
    private int statusBarHeight;

    public PipContainer(@NonNull Context context) {
        super(context);
    }

    public PipContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PipContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mVelocityTracker = VelocityTracker.obtain();

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        mScroller = new Scroller(getContext(), new DecelerateInterpolator());
    }

    private int screenWidth = -1;
    private int screenHeight = -1;

    private SpringAnimation springX;
    private SpringAnimation springY;

    /**
     * Lets SpringAnimation drive the window's x; each frame truncates to int and updates the
     * window only while the view is attached, so a spring that outlives the window only edits the
     * params.
     */
    private final FloatPropertyCompat<WindowManager.LayoutParams> xProperty = new FloatPropertyCompat("x") {
        @Override
        public float getValue(Object object) {
            return readPosition((WindowManager.LayoutParams)object);
        }

        @Override
        public void setValue(Object object, float value) {
            writePosition((WindowManager.LayoutParams)object, value);
        }

        public float readPosition(WindowManager.LayoutParams object) {
            return object.x;
        }

        public void writePosition(WindowManager.LayoutParams object, float value) {
            object.x = (int) value;
            if (mWindowManager != null && isAttachedToWindow()) {
                mWindowManager.updateViewLayout(PipContainer.this, object);
            }
        }
    };

    private final FloatPropertyCompat<WindowManager.LayoutParams> yProperty = new FloatPropertyCompat("y") {
        @Override
        public float getValue(Object object) {
            return readPosition((WindowManager.LayoutParams)object);
        }

        @Override
        public void setValue(Object object, float value) {
            writePosition((WindowManager.LayoutParams)object, value);
        }

        public float readPosition(WindowManager.LayoutParams object) {
            return object.y;
        }

        public void writePosition(WindowManager.LayoutParams object, float value) {
            object.y = (int)value;
            if (mWindowManager != null && isAttachedToWindow()) {
                mWindowManager.updateViewLayout(PipContainer.this, object);
            }
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!movable) {
            return super.onTouchEvent(event);
        }

        // Any running snap is stopped on every touch event, so the finger takes over from the
        // animation.
        cancelAnimations(springX, springY);

        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragged = false;

                touchOffsetX = event.getX();
                // Example: rawY 500, local y 40 and status bar 60 give an offset of 100, so a move
                // at the same rawY writes window y 400.
                touchOffsetY = statusBarHeight + event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (null != mWindowManager) {
                    // 更新浮动窗口位置参数
                    layoutParams.x = (int) (event.getRawX() - touchOffsetX);
                    layoutParams.y = (int) (event.getRawY() - touchOffsetY);
                    // 刷新显示
                    mWindowManager.updateViewLayout(this, layoutParams);

                    // Once the slop is crossed, dragged stays true until the next down, even if
                    // the finger comes back.
                    if (!dragged) {
                        float yDist = event.getRawY() - downRawY;
                        dragged = Math.abs(event.getRawX() - downRawX) >= TOUCH_SLOP || Math.abs(yDist) >= TOUCH_SLOP;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system's maximum fling velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                float velocityX = mVelocityTracker.getXVelocity();
                float velocityY = mVelocityTracker.getYVelocity();
                // Only the fling's final y is used, bounded to 0 through the screen height; x
                // comes from the edge snap below.
                mScroller.fling(layoutParams.x, layoutParams.y, (int)velocityX, (int)velocityY, 0, getScreenWidth(), 0, getScreenHeight());
                int finalY = mScroller.getFinalY();
                // Snaps to the side where the finger was lifted unless the window is already flush
                // there. For example, screen 1080, view 300, window x 500 and finger at 700 give
                // 800 < 1080, so it springs to x 780. With no snap, finalY is not applied either.
                if (event.getRawX() >= getScreenWidth() / 2 && layoutParams.x + getWidth() < getScreenWidth()) {
                    animateTo(getScreenWidth() - getWidth(), finalY);
                } else if (layoutParams.x > 0 && event.getRawX() < getScreenWidth() / 2) {
                    animateTo(0, finalY);
                }

                mVelocityTracker.clear();
                // After a drag, the up event is consumed without reaching the base class, so no
                // click fires; a tap without a drag is handled normally.
                return dragged || super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    private void animateTo(int vX, int vY) {
        springX = createSpring(layoutParams, xProperty, vX);
        springY = createSpring(layoutParams, yProperty, vY);
        DynamicAnimUtils.startAnimations(springX, springY);
    }

    private <K> SpringAnimation createSpring(K target, FloatPropertyCompat<K> property, float finalPosition) {
        SpringAnimation springAnimation = new SpringAnimation(target, property, finalPosition);
        springAnimation.getSpring()
                .setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY)
                .setStiffness(200);
        return springAnimation;
    }

    private int getScreenWidth() {
        if (screenWidth == -1) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    private int getScreenHeight() {
        if (screenHeight == -1) {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Replaces the tracker that an earlier detach recycled, but only once onFinishInflate has
        // run, which a non-null scroller shows.
        if (mVelocityTracker == null && mScroller != null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        try {
            // If the platform status bar dimension is missing, statusBarHeight stays 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations(springX, springY);
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void cancelAnimations(DynamicAnimation ... springs) {
        if (springs != null) {
            for (DynamicAnimation anim  : springs) {
                if (anim != null && anim.isRunning()) {
                    anim.cancel();
                }
            }
        }
    }

    /**
     * Moves and springs change this params object in place and pass it to updateViewLayout; it
     * must be set before any movable touch.
     */
    public void setWindowParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }
}
