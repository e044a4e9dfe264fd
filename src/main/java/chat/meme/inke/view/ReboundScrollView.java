/*
 * Lets the single child of this scroll view be dragged past the top or bottom edge at half the
 * finger's distance, then springs it back on release. onFinishInflate picks the child and onLayout
 * records its resting bounds. dispatchTouchEvent shifts the child relative to those bounds during
 * a drag, and on release or cancel lays it back and plays a translate animation. The atTop,
 * atBottom and isOverscrolled flags carry state from one touch event to the next. Every event is
 * still passed on to ScrollView for normal scrolling.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
    private static final String TAG = "ElasticScrollView";

    /**
     * 拉动时的阻尼系数
     */
    private static final float DRAG_RATIO = 0.5f;

    /**
     * 回弹动画的时长
     */
    public static final int REBOUND_DURATION = 300;

    /**
     * 内容布局
     */
    private View contentView;
    /**
     * 记录 contentView 原始的 (left top right bottom)
     */
    private Rect originalContentRect = new Rect();

    /**
     * 触摸点的纵坐标
     */
    private float touchStartY;

    /**
     * 内容是否滚动到顶部
     */
    private boolean atTop = false;

    /**
     * 内容是否滚动到底部
     */
    private boolean atBottom = false;

    /**
     * 是否被“过度拉伸”
     */
    private boolean isOverscrolled = false;

    private OnScrollListener scrollListener;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (null == contentView) {
            return;
        }
        // Refreshed on each layout of this view, so the rebound target follows size changes. The
        // drag calls layout on the child, not on this view, so dragging does not overwrite these
        // bounds.
        originalContentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (null == contentView) {
            return super.dispatchTouchEvent(ev);
        }

        // Fires on every touch event, before the event is handled, not on scroll changes. It
        // reports the current scrollY.
        if (scrollListener != null) {
            scrollListener.onScroll(getScrollY());
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Edge state is sampled when the finger goes down, and touchStartY becomes the
                // reference point for the drag distance.
                atTop = isAtTop();
                atBottom = isAtBottom();
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // 还没到达底部也没到达顶部，直接 break
                if (!atTop && !atBottom) {
                    // While the content is between the edges, the reference point follows the
                    // finger. The drag distance is then measured from where an edge was reached,
                    // so the content does not jump when overscroll starts.
                    touchStartY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    break;
                }
                int delta = (int) (ev.getY() - touchStartY);
                // 确定可以有两方面的原因，一是 atTop && delta > 0，二是 atBottom && delta < 0，并不一定同时发生，两者发生一个就可以
                // 还有一点不要忘记考虑，内容较短的时候，同时到达顶部和底部，此时上述两个条件也会发生
                boolean shouldMove = (atTop && delta > 0) || (atBottom && delta < 0) || (atBottom && atTop);
                if (shouldMove) {
                    // The shift is half the finger distance. At the bottom, a move of -80 px gives
                    // top = -40, so the child is laid out 40 px above its resting bounds.
                    int top = (int) (delta * DRAG_RATIO);

                    contentView.layout(originalContentRect.left, originalContentRect.top + top,
                            originalContentRect.right, originalContentRect.bottom + top);

                    isOverscrolled = true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // 如果未越过边缘，不需要做任何处理
                if (!isOverscrolled) {
                    return super.dispatchTouchEvent(ev);
                }
                // return animation
                TranslateAnimation anim = new TranslateAnimation(0f, 0f, contentView.getTop(), originalContentRect.top);
                anim.setDuration(REBOUND_DURATION);
                contentView.startAnimation(anim);
                contentView.layout(originalContentRect.left, originalContentRect.top,
                        originalContentRect.right, originalContentRect.bottom);

                // restore
                atTop = false;
                atBottom = false;
                isOverscrolled = false;
                break;
            }
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否滚动到顶部
     */
    private boolean isAtTop() {
        // Also true when the content is shorter than the visible height plus scroll. For example,
        // content 400 px high in a 600 px view gives 400 < 600, so both edges report true and
        // short content can be pulled either way.
        return getScrollY() == 0 || contentView.getHeight() < (getHeight() + getScrollY());
    }

    /**
     * 判断是否滚动到底部
     */
    private boolean isAtBottom() {
        // Example: content 1000 px, view 600 px, scrollY 400 gives 1000 <= 1000, which counts as
        // the bottom.
        return contentView.getHeight() <= (getHeight() + getScrollY());
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Receives the scroll offset at each touch event.
     */
    public interface OnScrollListener {
        void onScroll(int signal);
    }

}
