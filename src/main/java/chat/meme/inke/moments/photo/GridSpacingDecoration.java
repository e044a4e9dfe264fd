/*
 * Spaces the cells of a RecyclerView grid and, when a row colour was given, paints that colour
 * behind them. getItemOffsets takes each item's column from its adapter position modulo
 * mSpanCount. It gives the outer side of the first and last columns edgeSpacing, each inner side
 * half of spacing, and every item rowSpacing below. onDraw takes the column from the child's index
 * among attached views and fills a rectangle widened by similar amounts. A spanCount of zero makes
 * both methods throw ArithmeticException.
 */
package chat.meme.inke.moments.photo;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int spacing;
    private int rowSpacing;
    private int mSpanCount;
    /**
     * Stays null unless the five-argument constructor is used, and onDraw then draws nothing.
     */
    private Drawable divider;

    public GridSpacingDecoration(final int edgeSpacing, final int spacing, int rowSpacing, int spanCount) {

        this.edgeSpacing = edgeSpacing;
        this.spacing = spacing;
        this.rowSpacing = rowSpacing;
        this.mSpanCount = spanCount;
    }

    public GridSpacingDecoration(final int edgeSpacing, final int spacing, int rowSpacing, int spanCount, int rowColor) {

        this.edgeSpacing = edgeSpacing;
        this.spacing = spacing;
        this.rowSpacing = rowSpacing;
        this.mSpanCount = spanCount;
        divider = new ColorDrawable(rowColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        super.onDraw(c, parent, state);
        if (divider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            Rect closeRect = new Rect();
            int col = i % mSpanCount;

            // 获取每一个item
            View childView = parent.getChildAt(i);

            closeRect.left = childView.getLeft() - (col == 0 ? edgeSpacing : spacing / 2);
            closeRect.right = childView.getRight() + (col == mSpanCount - 1 ? edgeSpacing : spacing);

            if (col < mSpanCount){
                closeRect.top = childView.getTop();
            } else {
                closeRect.top = childView.getTop() - rowSpacing;
            }

            closeRect.bottom = childView.getBottom() + rowSpacing;

            divider.setBounds(closeRect);
            divider.draw(c);

        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Example with edgeSpacing 16, spacing 10 and three spans: column 0 gets left 16 and right
        // 5, column 1 gets 5 and 5, and column 2 gets 5 and 16. Integer division drops odd halves,
        // so spacing 7 leaves a 6 pixel gap between cells. A removed view reports position -1,
        // which gives column -1, so it gets spacing / 2 on both sides.
        int col = position % mSpanCount;

        if (col == 0) {
            outRect.left = edgeSpacing;
        } else {
            outRect.left = spacing / 2;
        }

        if (col == mSpanCount - 1) {
            outRect.right = edgeSpacing;
        } else {
            outRect.right = spacing / 2;
        }

        if (position < mSpanCount) {
            outRect.top = 0;
        }
        outRect.bottom = rowSpacing;
    }
}
