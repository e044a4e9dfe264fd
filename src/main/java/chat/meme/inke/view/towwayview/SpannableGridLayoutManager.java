/*
 * Packs items into a grid by first fit and returns each item's rectangle for TwoWayLayoutManager,
 * which calls computeItemFrames during layout and takes the returned length as the scrollable
 * content length. An occupancy table of lines by lanes grows as items are placed. Each item goes
 * to the lowest line, then the leftmost lane, where its laneSpan by lineSpan block is still empty,
 * and its frame is that block multiplied by the square cell size. Spans are read per position from
 * the bound item view, so the adapter has to set them while binding.
 */
package chat.meme.inke.view.towwayview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import chat.meme.inke.view.towwayview.core.TwoWayLayoutManager;

/**
 * Grid of square cells in which an item may span several columns and rows (its LayoutParams'
 * colSpan and rowSpan). Vertical grids have numColumns lanes and grow downwards; horizontal ones
 * have numRows lanes and grow to the right. Each item takes the first free place in reading order.
 */
public class SpannableGridLayoutManager extends TwoWayLayoutManager {
    private final int numColumns;
    private final int numRows;

    public SpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        // Clamping both counts to at least 1 keeps getLaneCount above zero, so the cell size
        // division in computeItemFrames can never be by zero.
        this.numColumns = Math.max(1, numColumns);
        this.numRows = Math.max(1, numRows);
    }

    private int getLaneCount() {
        return isVertical() ? numColumns : numRows;
    }

    @Override
    protected int computeItemFrames(RecyclerView.Recycler recycler, RecyclerView.State state, Rect[] frames) {
        int lanes = getLaneCount();
        // Integer division, and cells are square, so a line is as thick as a lane is wide. For
        // example, 1080 px over 4 lanes gives 270, while 1000 px over 3 lanes gives 333 and leaves
        // 1 px unused at the end of every line.
        int cellSize = getLaneAreaSize() / lanes;
        // occupied.get(line)[lane]: a line is a row of a vertical grid, a column of a horizontal one.
        List<boolean[]> occupied = new ArrayList<>();
        int lineCount = 0;
        // Every line before searchFrom is known to be full, so starting the search there skips
        // lines that could never take another item.
        int searchFrom = 0;
        for (int i = 0; i < frames.length; i++) {
            LayoutParams lp = spansOf(recycler, state, i);
            // The lane span is held to 1..lanes so that an over-wide item still fits (colSpan 6 in
            // a 4-column grid takes 4 lanes). The line span only has a lower bound because lines
            // are added without limit.
            int laneSpan = Math.min(lanes, Math.max(1, isVertical() ? lp.colSpan : lp.rowSpan));
            int lineSpan = Math.max(1, isVertical() ? lp.rowSpan : lp.colSpan);
            int line = searchFrom;
            int lane = -1;
            // The loop always ends: a line at or past occupied.size() counts as empty, and
            // laneSpan never exceeds lanes, so findFreeLane returns 0 there at the latest.
            while (lane < 0) {
                lane = findFreeLane(occupied, line, lanes, laneSpan, lineSpan);
                if (lane < 0) {
                    line++;
                }
            }
            // Empty lines are appended first, so occupied reaches every line the item covers
            // before its cells are marked.
            for (int l = line; l < line + lineSpan; l++) {
                while (occupied.size() <= l) {
                    occupied.add(new boolean[lanes]);
                }
                for (int k = lane; k < lane + laneSpan; k++) {
                    occupied.get(l)[k] = true;
                }
            }
            // The furthest line reached by any item, so a tall item that ends below later, shorter
            // items still sets the content length.
            lineCount = Math.max(lineCount, line + lineSpan);
            // Lines filled up completely are never searched again.
            while (searchFrom < occupied.size() && isFull(occupied.get(searchFrom))) {
                searchFrom++;
            }
            if (isVertical()) {
                frames[i].set(lane * cellSize, line * cellSize, (lane + laneSpan) * cellSize, (line + lineSpan) * cellSize);
            } else {
                // In a horizontal grid the line is the x axis and the lane is the y axis, so
                // colSpan runs along the scroll direction.
                frames[i].set(line * cellSize, lane * cellSize, (line + lineSpan) * cellSize, (lane + laneSpan) * cellSize);
            }
        }
        // Pixels along the scroll direction; for example, 5 lines of 270 give 1350.
        return lineCount * cellSize;
    }

    private static boolean isFull(boolean[] line) {
        for (boolean cell : line) {
            if (!cell) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the leftmost lane where laneSpan lanes are empty on every line from line to line +
     * lineSpan - 1, or -1 if there is none. Lines not yet in occupied count as empty.
     */
    private static int findFreeLane(List<boolean[]> occupied, int line, int lanes, int laneSpan, int lineSpan) {
        for (int lane = 0; lane + laneSpan <= lanes; lane++) {
            boolean free = true;
            for (int l = line; l < line + lineSpan && free; l++) {
                if (l >= occupied.size()) {
                    break;
                }
                for (int k = lane; k < lane + laneSpan; k++) {
                    if (occupied.get(l)[k]) {
                        free = false;
                        break;
                    }
                }
            }
            if (free) {
                return lane;
            }
        }
        return -1;
    }

    /**
     * The spans come from the item view's LayoutParams, as its adapter set them when binding.
     */
    private LayoutParams spansOf(RecyclerView.Recycler recycler, RecyclerView.State state, int position) {
        // Binds a view for the position only to read its LayoutParams, then gives the view back to
        // the recycler. A copy is returned so the spans stay put after the view is reused.
        View view = recycler.getViewForPosition(position);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // LayoutParams of any other class become this class through the copying constructor and
        // get the default 1 x 1 span.
        LayoutParams spans = params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams(params);
        LayoutParams copy = new LayoutParams(spans);
        recycler.recycleView(view);
        return copy;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Refusing any other class makes RecyclerView replace the params through
        // generateLayoutParams, so every child carries span fields.
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // Spans are copied only from another instance of this class; any other source keeps
            // rowSpan and colSpan at 1.
            if (source instanceof LayoutParams) {
                rowSpan = ((LayoutParams) source).rowSpan;
                colSpan = ((LayoutParams) source).colSpan;
            }
        }
    }
}
