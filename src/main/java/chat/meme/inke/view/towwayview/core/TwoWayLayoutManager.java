/*
 * Lays out and scrolls items whose rectangles the subclass computes ahead of time.
 * onLayoutChildren asks computeItemFrames for every frame and the content length, clamps the
 * scroll offset, and calls fill. fill binds and lays out only the items whose frames overlap the
 * window running from scrollOffset to scrollOffset plus the visible length. Scrolling moves
 * scrollOffset within 0 to contentLength minus the visible length and refills, and the
 * compute*Scroll* methods report the same three numbers for scrollbars. itemFrames, scrollOffset
 * and contentLength are shared by layout, scrolling and scrollToPosition, so scrollToPosition does
 * nothing until a layout has filled itemFrames.
 */
package chat.meme.inke.view.towwayview.core;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LayoutManager that scrolls either vertically or horizontally. Subclasses place every item in a
 * rectangle of the whole content (computeItemFrames); this class lays out the items that intersect
 * the visible window and scrolls that window along the orientation.
 */
public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private Orientation orientation;
    /**
     * One content-coordinate rectangle per adapter position. It is replaced on every layout and
     * stays empty until the first one.
     */
    private Rect[] itemFrames = new Rect[0];
    /**
     * Pixels scrolled along the orientation. Layout and scrollBy keep it within 0..max(0,
     * contentLength - visible length).
     */
    private int scrollOffset;
    private int contentLength;

    public TwoWayLayoutManager(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            // The offset is reset because the old value was measured along the other axis;
            // requestLayout then rebuilds the frames for the new orientation.
            scrollOffset = 0;
            requestLayout();
        }
    }

    public boolean isVertical() {
        return orientation == Orientation.VERTICAL;
    }

    /**
     * Fills frames[i] with item i's rectangle in content coordinates (before padding and scroll)
     * and returns the content length along the orientation.
     */
    protected abstract int computeItemFrames(RecyclerView.Recycler recycler, RecyclerView.State state, Rect[] frames);

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    protected int getLaneAreaSize() {
        // The size across the scroll direction, inside the padding: width when vertical, height
        // when horizontal. Subclasses divide it into lanes.
        return isVertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    protected int getVisibleLength() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        // Items are bound again below, so the frames see the spans the adapter sets.
        detachAndScrapAttachedViews(recycler);
        // With no items, or no room across, every view is dropped and the state is cleared, so the
        // next real layout starts at offset 0.
        if (count == 0 || getLaneAreaSize() <= 0) {
            removeAndRecycleAllViews(recycler);
            itemFrames = new Rect[0];
            contentLength = 0;
            scrollOffset = 0;
            return;
        }
        Rect[] frames = new Rect[count];
        for (int i = 0; i < count; i++) {
            frames[i] = new Rect();
        }
        contentLength = computeItemFrames(recycler, state, frames);
        itemFrames = frames;
        // Keeps the old offset where the new content allows it. For example, content 1350, visible
        // 1000 and an old offset of 600 give 350. Content shorter than the window makes the inner
        // bound negative, and the outer max turns it into 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentLength - getVisibleLength()));
        fill(recycler, state);
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int windowStart = scrollOffset;
        int windowEnd = scrollOffset + getVisibleLength();
        // Taking the smaller count keeps positions that no longer exist from being bound.
        int count = Math.min(itemFrames.length, state.getItemCount());
        for (int i = 0; i < count; i++) {
            Rect frame = itemFrames[i];
            int start = isVertical() ? frame.top : frame.left;
            int end = isVertical() ? frame.bottom : frame.right;
            // Half-open overlap test: a frame that ends exactly at windowStart or starts exactly
            // at windowEnd is not laid out.
            if (end <= windowStart || start >= windowEnd) {
                continue;
            }
            // Views scrapped at the start of fill come back from the recycler here when their
            // position is laid out again.
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, frame);
            // Converts content to screen coordinates: padding is added and the offset is
            // subtracted only on the scroll axis. For example, vertical with paddingTop 20,
            // frame.top 540 and offset 350 gives top 210.
            int left = getPaddingLeft() + frame.left - (isVertical() ? 0 : scrollOffset);
            int top = getPaddingTop() + frame.top - (isVertical() ? scrollOffset : 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The margins are added back because layoutDecoratedWithMargins takes them off again,
            // so the child lands exactly on its frame.
            layoutDecoratedWithMargins(child, left, top,
                    left + getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin,
                    top + getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin);
        }
        // Views still in scrap after the loop lie outside the window. The scrap list is copied
        // first because removing views changes it during the loop.
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    /**
     * Measures the child exactly to its frame, less decorations and margins.
     */
    private void measureChildWithMargins(View child, Rect frame) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect insets = new Rect();
        calculateItemDecorationsForChild(child, insets);
        // Clamped to 0 so that decorations or margins larger than the frame give a zero size
        // instead of a negative measure spec.
        int width = Math.max(0, frame.width() - insets.left - insets.right - lp.leftMargin - lp.rightMargin);
        int height = Math.max(0, frame.height() - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin);
        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns how much of delta was applied, which RecyclerView uses to find the edges. For
        // example, offset 300, max 350 and delta 100 give target 350 and consumed 50. A zero
        // result skips the refill.
        int max = Math.max(0, contentLength - getVisibleLength());
        int target = Math.max(0, Math.min(max, scrollOffset + delta));
        int consumed = target - scrollOffset;
        if (consumed != 0) {
            scrollOffset = target;
            fill(recycler, state);
        }
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return isVertical() ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return isVertical() ? 0 : scrollBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // Positions outside itemFrames are ignored, including any position before the first
        // layout. The next layout clamps the offset, so items near the end cannot be brought to
        // the window start.
        if (position >= 0 && position < itemFrames.length) {
            scrollOffset = isVertical() ? itemFrames[position].top : itemFrames[position].left;
            requestLayout();
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return isVertical() ? scrollOffset : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return isVertical() ? getVisibleLength() : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return isVertical() ? contentLength : 0;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return isVertical() ? 0 : scrollOffset;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return isVertical() ? 0 : getVisibleLength();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return isVertical() ? 0 : contentLength;
    }
}
