package chat.meme.inke.pk.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the PK invites out as a stack of cards, one over the other at the top of the list: the
 * last item is the top card, and up to MAX_SHOWN cards below it peek out a few pixels each.
 */
public class OverlayLayoutManager extends RecyclerView.LayoutManager {
    private static final int MAX_SHOWN = 3;
    private static final float PEEK_DP = 6f;

    private final int peekPx;

    public OverlayLayoutManager(Context context) {
        peekPx = Math.round(PEEK_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        int first = Math.max(0, count - MAX_SHOWN);
        for (int position = first; position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
            // Cards further down the stack sit a little lower, so their edges show under the top one.
            int top = getPaddingTop() + (count - 1 - position) * peekPx;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
        }
    }
}
