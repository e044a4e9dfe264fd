/*
 * Configures ItemTouchHelper for reordering by drag only. Drag directions follow the
 * RecyclerView's layout manager, swiping is switched off, and each move step is handed to the
 * listener's onMove. When a drag ends and the state returns to idle, onMoved is called so the
 * listener can act on the final order. Long-press dragging is on by default and can be switched.
 */
package chat.meme.inke.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class CustomItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private OnItemTouchCallbackListener listener;
    private boolean longPressDragEnabled = true;

    public interface OnItemTouchCallbackListener {
        boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        void onMoved();
    }

    public CustomItemTouchHelperCallback(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Any layout manager other than a grid or linear one keeps zero flags, so its items cannot
        // be dragged.
        int dragFlags = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The grid check comes first because GridLayoutManager is a subclass of
        // LinearLayoutManager; reversed, grids would get only one axis.
        if (layoutManager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        }

        // The swipe flags are 0.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // The listener's return value tells ItemTouchHelper whether the item moved. Unlike
        // onSelectedChanged, this does not check the listener for null.
        return listener.onMove(recyclerView, viewHolder, viewHolder1);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // The idle state is reported when a drag is released, so onMoved runs at the end of each
        // drag, even one that moved nothing.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && listener != null) {
            listener.onMoved();
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
