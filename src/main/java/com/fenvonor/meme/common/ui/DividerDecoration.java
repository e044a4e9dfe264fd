/*
 * Draws a horizontal line under each row of a RecyclerView, and optionally one above the first
 * row. getItemOffsets first reserves room for each line, and onDraw then paints into that room;
 * ItemDecoration.onDraw runs before the rows themselves are drawn. Both passes share one rule:
 * isSkipped drops rows that have no adapter position or that the filter picks, and hasLineBelow
 * adds the last-row check, so the space reserved and the lines painted agree. The Builder collects
 * sizes in dp and colours, and the private constructor turns the sizes into pixels once, so the
 * decoration keeps no Context.
 */
package com.fenvonor.meme.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the rows of a vertical list. A line is height dp tall and drawn in the divider
 * colour; its first margin dp (on the left) is drawn in the background colour instead, so the line
 * seems to start under the row's text. The line after the last row, and one before the first, are
 * drawn only when asked for; a ChildFilter can leave out the lines of chosen rows. Sizes are in dp.
 * Built with builder(context); the builder's setters come under several names.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Says which rows (by adapter position) get no line.
     */
    public interface ChildFilter {
        /**
         * Called for every laid-out row in both getItemOffsets and onDraw, and more than once per
         * pass because hasLineBelow calls isSkipped again, so it should be cheap and give the same
         * answer each time. A row it skips gets no line above, no line below and no reserved
         * space.
         */
        boolean shouldSkip(int position, View view);
    }

    private final Paint dividerPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    /**
     * Line thickness in pixels, rounded from dp: for example 1 dp at density 2.75 gives
     * round(2.75) = 3 px. The same value is both the space reserved and the height painted.
     */
    private final int height;
    /**
     * Pixels at the left end of each line that are painted in the background colour; at 0,
     * drawLine skips that rectangle.
     */
    private final int margin;
    private final boolean drawFirst;
    private final boolean drawLast;
    /**
     * May be null, in which case only rows without an adapter position are skipped.
     */
    private final ChildFilter filter;

    private DividerDecoration(Builder builder) {
        float density = builder.context.getResources().getDisplayMetrics().density;
        dividerPaint.setColor(builder.dividerColor);
        backgroundPaint.setColor(builder.backgroundColor);
        height = Math.round(builder.heightDp * density);
        margin = Math.round(builder.marginDp * density);
        drawFirst = builder.drawFirst;
        drawLast = builder.drawLast;
        filter = builder.filter;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private boolean isSkipped(int position, View view) {
        // NO_POSITION comes back for a view whose adapter position is unknown, such as one being
        // removed, so such rows get neither space nor a line.
        return position == RecyclerView.NO_POSITION || (filter != null && filter.shouldSkip(position, view));
    }

    private boolean hasLineBelow(int position, int count, View view) {
        // Example with count 5: positions 0 to 3 always get a line below, while position 4 gets
        // one only when drawLast is set, since 4 < 5 - 1 fails.
        return !isSkipped(position, view) && (drawLast || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Cleared first so that the early return for a skipped row leaves no space at all.
        outRect.set(0, 0, 0, 0);
        if (isSkipped(position, view)) {
            return;
        }
        if (drawFirst && position == 0) {
            // The first row's line sits in space added above it, and only the row at adapter
            // position 0 gets that space.
            outRect.top = height;
        }
        if (hasLineBelow(position, count, view)) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Lines span the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isSkipped(position, child)) {
                continue;
            }
            // The cast expects the layout manager's params to be RecyclerView.LayoutParams. Their
            // margins place each line just outside the row's margin box, in the space
            // getItemOffsets reserved.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (drawFirst && position == 0) {
                // The line above the first row ends where that row's top margin begins and reaches
                // height pixels upward.
                int bottom = child.getTop() - params.topMargin;
                drawLine(canvas, left, right, bottom - height, bottom);
            }
            if (hasLineBelow(position, count, child)) {
                int top = child.getBottom() + params.bottomMargin;
                drawLine(canvas, left, right, top, top + height);
            }
        }
    }

    private void drawLine(Canvas canvas, int left, int right, int top, int bottom) {
        // Example: with margin 32 px, left 0 and right 1080, the background covers 0 to 32 and the
        // divider covers 32 to 1080.
        if (margin > 0) {
            canvas.drawRect(left, top, left + margin, bottom, backgroundPaint);
        }
        canvas.drawRect(left + margin, top, right, bottom, dividerPaint);
    }

    public static class Builder {
        /**
         * Held only so the decoration's constructor can read the display density.
         */
        private final Context context;
        private int dividerColor;
        private int backgroundColor;
        /**
         * Defaults: 1 dp thick, no margin, no first or last line and no filter. Both colours stay
         * 0 unless set, which Android reads as fully transparent.
         */
        private float heightDp = 1;
        private float marginDp;
        private boolean drawFirst;
        private boolean drawLast;
        private ChildFilter filter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            dividerColor = color;
            return this;
        }

        public Builder dividerColor(int color) {
            return color(color);
        }

        public Builder lineColor(int color) {
            return color(color);
        }

        public Builder setColor(int color) {
            return color(color);
        }

        public Builder setDividerColor(int color) {
            return color(color);
        }

        /**
         * The colour of the margin part of a line.
         */
        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder paddingColor(int color) {
            return backgroundColor(color);
        }

        public Builder itemColor(int color) {
            return backgroundColor(color);
        }

        public Builder setBackgroundColor(int color) {
            return backgroundColor(color);
        }

        public Builder height(int dp) {
            heightDp = dp;
            return this;
        }

        public Builder size(int dp) {
            return height(dp);
        }

        public Builder dividerHeight(int dp) {
            return height(dp);
        }

        public Builder setHeight(int dp) {
            return height(dp);
        }

        public Builder setDividerHeight(int dp) {
            return height(dp);
        }

        public Builder setWidth(int dp) {
            return height(dp);
        }

        public Builder leftMargin(int dp) {
            marginDp = dp;
            return this;
        }

        public Builder leftPadding(int dp) {
            return leftMargin(dp);
        }

        public Builder padding(int dp) {
            return leftMargin(dp);
        }

        public Builder margin(int dp) {
            return leftMargin(dp);
        }

        public Builder setMargin(int dp) {
            return leftMargin(dp);
        }

        public Builder setPadding(int dp) {
            return leftMargin(dp);
        }

        public Builder setLeftMargin(int dp) {
            return leftMargin(dp);
        }

        public Builder showFirstDivider(boolean show) {
            drawFirst = show;
            return this;
        }

        public Builder drawFirst(boolean show) {
            return showFirstDivider(show);
        }

        public Builder showFirst(boolean show) {
            return showFirstDivider(show);
        }

        public Builder showLastDivider(boolean show) {
            drawLast = show;
            return this;
        }

        public Builder drawLastDivider(boolean show) {
            return showLastDivider(show);
        }

        public Builder drawLast(boolean show) {
            return showLastDivider(show);
        }

        public Builder showLast(boolean show) {
            return showLastDivider(show);
        }

        public Builder includeLastItem(boolean show) {
            return showLastDivider(show);
        }

        public Builder setDrawLastDivider(boolean show) {
            return showLastDivider(show);
        }

        public Builder setDrawToEnd(boolean show) {
            return showLastDivider(show);
        }

        /**
         * Lines before the first row and after the last.
         */
        public Builder showEdges(boolean show) {
            return showFirstDivider(show).showLastDivider(show);
        }

        public Builder filter(ChildFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setChildFilter(ChildFilter filter) {
            return filter(filter);
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}
