/*
 * Side index for a country-code list in a RecyclerView. Dragging moves a handle, a bubble and a
 * one-letter label to the touch height and scrolls the list to the matching fraction of its items.
 * Scrolling the list moves them the other way and sets the label to the first letter of the first
 * visible country's ISO code. setRecyclerView and setCountryCodes must both be called, with codes
 * in adapter order, before the list scrolls. The handle and label fade in on touch and fade out
 * one second after the finger lifts.
 */
package chat.meme.inke.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.utils.DialCodeUtils;

import java.util.List;

/**
 * 国家码分类快速定位
 */
public class FastScroller extends RelativeLayout {
    private static final int ANIM_DURATION = 100;// 动画过渡时间 100ms
    private static final int HIDE_DELAY_MS = 1000;// FastScroller 隐藏延迟1000ms
    private static final String SCALE_X_PROP = "scaleX";
    private static final String SCALE_Y_PROP = "scaleY";
    private static final String ALPHA_PROP = "alpha";
    /**
     * Pixels from the bottom within which the bubble counts as being at the end of the track.
     */
    private static final int EDGE_MARGIN = 5;

    @BindView(R.id.fastscroller_handle)
    View handle;
    @BindView(R.id.fastscroller_bubble)
    View bubble;
    @BindView(R.id.fastscroller_label)
    TextView labelView;

    private int height;// 整个 View 的高度
    private List<DialCodeUtils.CountryInfo> countryCodes;
    private RecyclerView recyclerView;
    /**
     * Non-null only while a hide animation runs; both its end and cancel callbacks clear it.
     */
    private AnimatorSet hideAnimator = null;

    private final HandleScrollListener scrollListener = new HandleScrollListener();
    private final HideRunnable hideRunnable = new HideRunnable();

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setPosition(event.getY());
            // Stops a pending or running hide. Cancelling a running hide leaves the handle
            // INVISIBLE, so the check below replays the show animation.
            cancelHide();
            // 如果此时 FastScroller 为隐藏状态 则显示
            if (handle.getVisibility() == View.INVISIBLE) {
                showHandle();
            }
            setRecyclerViewPosition(event.getY());
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 触摸结束 延迟一段时间后隐藏 FastScroller
            this.getHandler().postDelayed(hideRunnable, HIDE_DELAY_MS);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelHide();
    }

    /**
     * 取消隐藏 FastScroller
     */
    public void cancelHide() {
        if (hideAnimator != null) {// 取消隐藏动画
            hideAnimator.cancel();
        }
        try {
            // getHandler() returns null once the view is detached, and the catch absorbs the
            // resulting exception.
            this.getHandler().removeCallbacks(hideRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecyclerViewPosition(float y) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            float proportion;
            // A bubble pinned at the top or bottom snaps the list to its first or last item, so
            // both ends stay reachable even though the bubble travels less than the full height.
            if (bubble.getY() == 0) {
                proportion = 0f;
            } else if (bubble.getY() + bubble.getHeight() >= height - EDGE_MARGIN) {
                proportion = 1f;
            } else {
                proportion = y / (float) height;
            }
            // Example: height 1000, a touch at 250 and 200 items give position 50. The clamp keeps
            // results in 0..199.
            int targetPos = clamp(0, itemCount - 1, (int) (proportion * (float) itemCount));
            recyclerView.scrollToPosition(targetPos);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The listener keeps the handle in step when the list moves by other means, such as a
        // fling.
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    private void setPosition(float y) {
        // Each child uses the same fraction, but of the height left after its own size, so it
        // stays inside the view. With height 1000 and a 100 px bubble, a touch at 500 puts the
        // bubble top at 450.
        float proportion = y / (float) height;

        int bubbleHeight = bubble.getHeight();
        bubble.setY(clamp(0, height - bubbleHeight, (int) (proportion * (float) (height - bubbleHeight))));

        int hanleHeight = handle.getHeight();
        handle.setY(clamp(0, height - hanleHeight, (int) (proportion * (float) (height - hanleHeight))));

        int labelViewHeight = labelView.getHeight();
        labelView.setY(clamp(0, height - labelViewHeight, (int) (proportion * (float) (height - hanleHeight))) + labelViewHeight / 3);

        // Centres the label on a point half the handle's height to the right of the handle's left
        // edge.
        labelView.setX(handle.getX() + handle.getHeight() / 2 - labelView.getWidth() / 2);
    }

    private int clamp(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    private void initialize(Context context) {
        // Lets the bubble and label draw outside this layout's bounds.
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.fastscroller, this, true);
        ButterKnife.bind(this);
    }

    /**
     * 显示 FastScroller
     */
    private void showHandle() {
        AnimatorSet showAnimator = new AnimatorSet();
        // Pivot at the bottom-right corner, so the handle grows out of that corner.
        handle.setPivotX(handle.getWidth());
        handle.setPivotY(handle.getHeight());
        handle.setVisibility(VISIBLE);
        labelView.setVisibility(VISIBLE);
        showAnimator.playTogether(
                ObjectAnimator.ofFloat(handle, SCALE_X_PROP, 0f, 1f).setDuration(ANIM_DURATION),
                ObjectAnimator.ofFloat(handle, SCALE_Y_PROP, 0f, 1f).setDuration(ANIM_DURATION),
                ObjectAnimator.ofFloat(handle, ALPHA_PROP, 0f, 1f).setDuration(ANIM_DURATION),
                ObjectAnimator.ofFloat(labelView, ALPHA_PROP, 0f, 1f).setDuration(ANIM_DURATION)
        );
        showAnimator.start();
    }

    /**
     * 隐藏 FastScroller
     */
    private void hideHandle() {
        if (handle == null) {
            return;
        }
        hideAnimator = new AnimatorSet();
        handle.setPivotX(handle.getWidth());
        handle.setPivotY(handle.getHeight());

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(handle, SCALE_X_PROP, 1f, 0f).setDuration(ANIM_DURATION);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(handle, SCALE_Y_PROP, 1f, 0f).setDuration(ANIM_DURATION);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(handle, ALPHA_PROP, 1f, 0f).setDuration(ANIM_DURATION);
        ObjectAnimator firstChineseAnimator = ObjectAnimator.ofFloat(labelView, ALPHA_PROP, 1f, 0f)
                .setDuration(ANIM_DURATION);
        hideAnimator.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator, firstChineseAnimator);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            // Both end and cancel leave the views INVISIBLE, which is the state onTouchEvent
            // checks before showing them again.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handle.setVisibility(INVISIBLE);
                labelView.setVisibility(INVISIBLE);
                hideAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                handle.setVisibility(INVISIBLE);
                labelView.setVisibility(INVISIBLE);
                hideAnimator = null;
            }
        });
        hideAnimator.start();
    }

    private class HandleScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Adapter position of the top child on screen; the child count then gives the last
            // visible position.
            View firstVisibleView = FastScroller.this.recyclerView.getChildAt(0);
            int firstVisibleItemPosition = FastScroller.this.recyclerView.getChildAdapterPosition(firstVisibleView);
            int visibleItemCount = FastScroller.this.recyclerView.getChildCount();
            int lastVisibleItemPosition = firstVisibleItemPosition + visibleItemCount - 1;
            float proportion;
            int itemCount = FastScroller.this.recyclerView.getAdapter().getItemCount();
            // At the top the track is at 0. At the bottom the label index becomes the last item.
            // Other positions use first / itemCount, so item 50 of 200 puts the track at a quarter
            // of the height.
            if (firstVisibleItemPosition == 0) {// RecyclerView 到达最顶部
                proportion = 0f;
                firstVisibleItemPosition = 0;
            } else if (lastVisibleItemPosition == itemCount - 1) {// RecyclerView 到达最底部
                firstVisibleItemPosition = (itemCount - 1);
                proportion = firstVisibleItemPosition / (float) itemCount;
            } else {
                proportion = firstVisibleItemPosition / (float) itemCount;
            }
            FastScroller.this.setPosition(height * proportion);
            // Indexes the country list with an adapter position, so the list must have at least as
            // many entries as the adapter.
            DialCodeUtils.CountryInfo countryCode = countryCodes.get(firstVisibleItemPosition);
            // FastScroller 显示首字母索引
            if (countryCode != null) {
                labelView.setText(String.valueOf(countryCode.countryISO.charAt(0)));
            }
        }
    }

    /**
     * Posted from onTouchEvent when the finger lifts, and removed by cancelHide.
     */
    private class HideRunnable implements Runnable {

        @Override
        public void run() {
            FastScroller.this.hideHandle();
        }
    }

    /**
     * Must hold one entry per adapter row, in adapter order.
     */
    public void setCountryCodes(List<DialCodeUtils.CountryInfo> countryInfos) {
        this.countryCodes = countryInfos;
    }

}
