/*
 * Draws a divider drawable around each visible RecyclerView item and reserves room for it.
 * getItemOffsets insets every item at the bottom by the drawable's intrinsic height. It also
 * insets items on the right by the intrinsic width, except at the end of a grid row. onDraw then
 * paints a band under each child and a band to its right, into those gaps. Row ends come from the
 * GridLayoutManager's span count, so the right-hand gap is dropped only under a grid layout.
 */
package chat.meme.inke.groupchat.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import chat.meme.china.R;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded once in the constructor. Its intrinsic width and height set both the reserved gaps
     * and the size of the painted bands.
     */
    private Drawable mDivider;

    public GridDividerDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.bg_group_chat_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both passes walk the same visible children, and the horizontal bands are painted first.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        // -1 signals that the layout manager is not a GridLayoutManager. isEndOfRow checks the
        // manager type itself before it divides by this value.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The band below the child runs from its left margin edge to one divider width past
            // its right margin. That extra width also fills the corner where it meets the vertical
            // band on the right.
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin +
                    mDivider.getIntrinsicWidth();
            // The top sits just below the child's bottom margin, inside the gap that
            // getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The vertical band spans the child's height including top and bottom margins, and
            // starts at the right margin edge.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private boolean isEndOfRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // Positions are 0-based, so with 3 spans positions 2, 5 and 8 end a row: (2 + 1) % 3
            // == 0.
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    private boolean isInLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // With 7 children and 3 spans, 7 - 7 % 3 = 6, so only position 6 counts as being in
            // the last row.
            if (pos >= childCount - (childCount % spanCount)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // With 3 spans, item 2 gets only a bottom inset of the drawable height. Items 0 and 1 also
        // get a right inset of its width.
        if (isEndOfRow(parent, itemPosition, getSpanCount(parent), parent.getAdapter().getItemCount())) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
        }
    }

}
