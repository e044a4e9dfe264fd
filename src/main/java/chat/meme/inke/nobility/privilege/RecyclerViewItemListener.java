/*
 * Turns raw touch events on a RecyclerView into item tap and long-press callbacks.
 * onInterceptTouchEvent feeds every event to a GestureDetector and remembers the first
 * RecyclerView it sees. The detector maps the touch point to the child under it and that child's
 * adapter position, and reports the position to OnItemListener.
 */
package chat.meme.inke.nobility.privilege;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerViewItemListener extends RecyclerView.SimpleOnItemTouchListener {

    private OnItemListener listener;
    private RecyclerView mRecyclerView;
    private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (listener != null && mRecyclerView != null) {
                int position = findPosition(event);
                if (position == RecyclerView.NO_POSITION) {
                    // A tap outside any item falls through and is not consumed.
                    return super.onSingleTapUp(event);
                }
                listener.onItemClick(position);
                // Returning true makes onInterceptTouchEvent intercept the tap-up event from the
                // item's children.
                return true;
            }
            return super.onSingleTapUp(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (listener != null && mRecyclerView != null) {
                int position = findPosition(event);
                // Forwarded without the NO_POSITION check that taps use.
                listener.onItemLongClick(position);
            }
        }

        private int findPosition(MotionEvent event) {
            View child = mRecyclerView.findChildViewUnder(event.getX(), event.getY());
            return mRecyclerView.getChildAdapterPosition(child);
        }
    });

    public RecyclerViewItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mRecyclerView == null) {
            // Captured once; later calls with another RecyclerView still resolve positions in the
            // first one.
            mRecyclerView = rv;
        }
        return gestureDetector.onTouchEvent(e);
    }

    interface OnItemListener {

        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
