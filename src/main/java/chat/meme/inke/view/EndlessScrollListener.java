package chat.meme.inke.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list nears its end. It requires a
 * LinearLayoutManager; any other layout manager fails the cast.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private boolean skipNextScroll = true; // the very first scroll callback is ignored
    private int currentPage = 1;

    @Override
    public void onScrolled(RecyclerView recyclerView,
                           int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (skipNextScroll) {
            skipNextScroll = false;
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // A load counts as finished only once the item count grows past the last known total.
            // If a load adds nothing, no further page is requested.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Fires when five or fewer items remain below the visible ones, e.g. 20 items, 8 visible,
        // first visible at 7 gives 12 <= 12. The first page requested is 2.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + 5)) {
            currentPage++;
            this.onLoadMore(currentPage);
            loading = true;
        }
    }

    /**
     * currentPage and skipNextScroll keep their current values.
     */
    public void reset() {
        previousTotal = 0;
        loading = true;
        visibleItemCount = firstVisibleItem = totalItemCount = 0;
    }

    public abstract void onLoadMore(int currentPage);
}
