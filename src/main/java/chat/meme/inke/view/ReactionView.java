/*
 * Shows the live chat message list and batches incoming messages before they reach the adapter.
 * addPending and addPendingList queue messages and schedule a flush. A flush is delayed 500 ms,
 * but after six delayed schedules the next one runs at once. A flush scrolls to the bottom only if
 * the reader is near the end. Otherwise it updates an attached show-more indicator with the
 * adapter's marked count. show(boolean) hides the list while remembering whether the indicator
 * must come back. The adapter exists from construction, while the layout manager exists only after
 * onFinishInflate.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.HQLiveRoomActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.adapter.ReactionAdapter;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.rtm.ChatMessage2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReactionView extends RecyclerView {
    public static final boolean FLAG_OFF = false;
    public static final String MYTAG = "";
    public static final boolean FLAG_ON = true;
    /**
     * Above this many items the show-more indicator may appear; at this many a flush switches on
     * fixed size.
     */
    private static final int LIST_THRESHOLD = 10;

    /**
     * True while a finger is down or moving; any other touch action, such as UP or CANCEL, sets it
     * false.
     */
    private boolean touching;
    /**
     * Records that the indicator should be visible while the list itself is hidden, so show(true)
     * can restore it.
     */
    private boolean showMoreAutoHidden;
    private boolean reactionHidden;

    private ReactionAdapter adapter;
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    private ShowMoreViewInfo showMoreView;

    /**
     * pendingList holds messages not yet handed to the adapter. pendingCount counts consecutive
     * delayed flush schedules.
     */
    private List<ChatMessage2> pendingList;
    private int pendingCount;
    private int roomType;

    public ReactionView(Context context) {
        this(context, null, 0);
    }

    public ReactionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReactionView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touching = false;
        showMoreAutoHidden = false;
        reactionHidden = false;

        pendingList = new ArrayList<>();
        pendingCount = 0;

        // The control manager comes from the hosting context when it provides one; otherwise the
        // adapter gets null.
        ILiveControlManager manager = null;
        if (context instanceof ILiveControlCallback) {
            manager = ((ILiveControlCallback) context).getLiveControlManger();
        }
        adapter = new ReactionAdapter(this, manager, context instanceof CastActivity, context instanceof HQLiveRoomActivity);
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
        adapter.setRoomType(roomType);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created here rather than in the constructor, so flushPending and refreshShowMore need
        // the view to have been inflated.
        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        this.setLayoutManager(layoutManager);
        this.setAdapter(adapter);
        // No item animator: rows appear without change animations as batches arrive.
        this.setItemAnimator(null);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        touching = (action == MotionEvent.ACTION_DOWN) ||
                (action == MotionEvent.ACTION_MOVE);

        return super.onTouchEvent(ev);
    }

    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
        // An empty list gives -1 >= -1 and so counts as last item visible.
        return layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    public void refreshShowMore() {
        updateShowMore(layoutManager.findLastVisibleItemPosition(), adapter.getItemCount());
    }

    /**
     * Shows the indicator with the marked count when the list has over 10 items, some marks, and
     * the last visible row is more than 2 from the end. Otherwise it hides the indicator and
     * clears the marks. For example, 30 items with last visible 20 gives 10 > 2, so the indicator
     * is shown.
     */
    private boolean updateShowMore(int last, int currentSize) {
        int itemCount = adapter.getItemCount();
        int markCount = adapter.countMarked();


        if (itemCount > LIST_THRESHOLD && markCount != 0 &&
                last <= currentSize && currentSize - last > 2) {
            if (showMoreView != null) {
                if (showMoreView.getVisibility() != View.VISIBLE) {
                    // While the list is hidden, it only records that the indicator is owed and
                    // makes no visibility change.
                    if (reactionHidden) {
                        showMoreAutoHidden = true;
                    } else {
                        showMoreView.setVisibility(View.VISIBLE);
                    }
                }
                showMoreView.update(markCount);
            }
            return false;
        }  else {
            // This branch hides the indicator, or when the list is hidden, cancels the owed
            // reappearance.
            if (showMoreView != null && (reactionHidden || showMoreView.getVisibility() == View.VISIBLE)) {
                if (reactionHidden) {
                    showMoreAutoHidden = false;
                } else {
                    showMoreView.setVisibility(View.GONE);
                }
            }
            if (markCount > 0) {
                adapter.clearMarks();
            }
            return true;
        }
    }

    /**
     * Hiding uses INVISIBLE, so the list keeps its layout space. The indicator is hidden with it
     * and restored by show(true) only if it had been visible.
     */
    public void show(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
            reactionHidden = false;

            if (showMoreView != null && showMoreAutoHidden) {
                showMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.INVISIBLE);
            reactionHidden = true;

            if (showMoreView != null) {
                showMoreAutoHidden = showMoreView.getVisibility() == View.VISIBLE;
                if (showMoreAutoHidden) {
                    showMoreView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Moves every pending message into the adapter. A scheduled flush is cancelled first, so at
     * most one flush handles a batch.
     */
    private void flushPending(boolean showLoading) {
        removeCallbacks(flushRunnable);
        if (pendingList.isEmpty()) {
            return;
        }

        int curLast = layoutManager.findLastVisibleItemPosition();
        int size = adapter.getItemCount();

        boolean scrollToEnd = true;
        // More than 3 rows below the last visible one means the reader scrolled back. For example,
        // size 50 with curLast 45 gives 5, so no scroll. With no rows shown, curLast is -1, so 0 -
        // (-1) = 1 and the list scrolls to the end.
        if (curLast <= size && size - curLast > 3) {
            scrollToEnd = false;
        }

        for (ChatMessage2 d : pendingList) {
            d.displayable = true;
        }

        // The adapter is the lock also held by updateImageMessage while it reads the message list.
        synchronized (adapter) {
            adapter.addMessages(pendingList, showLoading);
            pendingList.clear();
            Context context = getContext();
            if (context instanceof LiveShowActivity) {
                List<UserCard> userCards = ((LiveShowActivity) context).getUserCards();
                if (userCards != null) {
                    adapter.setUserCards(userCards);
                }
            }
            // Switched on once and never switched off by this class.
            if (adapter.getItemCount() >= LIST_THRESHOLD && !hasFixedSize()) {
                setHasFixedSize(true);
            }

            if (scrollToEnd) {
                scrollToBottom();
            } else {
                refreshShowMore();
            }
        }
    }

    private Runnable flushRunnable = new Runnable() {
        public void run() {
            flushPending(false);
        }
    };

    /**
     * Debounced flush: each call pushes the flush back 500 ms. After six delays, pendingCount is
     * 6, so the seventh call resets it and posts the flush at once. A delayed flush still queued
     * is cancelled at the start of flushPending.
     */
    public void addPendingList(List<ChatMessage2> pendingList) {
        if (pendingList == null || pendingList.isEmpty()) {
            return;
        }
        this.pendingList.addAll(pendingList);
        if (pendingCount > 5) {
            pendingCount = 0;
            post(flushRunnable);
        } else {
            removeCallbacks(flushRunnable);
            pendingCount++;
            postDelayed(flushRunnable, 500);
        }
    }

    /**
     * Queues and flushes gl after delay ms, or in this call when delay is 0 or less. With
     * showLoading, it then jumps to the last row without smooth scrolling.
     */
    public void addListDelayed(final List<ChatMessage2> gl, final boolean showLoading, long delay) {
        if (gl == null || gl.isEmpty()) {
            return;
        }

        Runnable action = new Runnable() {
            @Override
            public void run() {
                pendingList.addAll(gl);
                flushPending(showLoading);
                if (showLoading) {
                    scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        };

        if (delay > 0) {
            postDelayed(action, delay);
        } else {
            action.run();
        }

    }

    /**
     * Same batching as addPendingList for one message, except it always cancels the scheduled
     * flush before rescheduling.
     */
    public void addPending(ChatMessage2 gift) {
        if (gift == null) {
            return;
        }

        this.pendingList.add(gift);
        removeCallbacks(flushRunnable);
        if (pendingCount > 5) {
            pendingCount = 0;
            post(flushRunnable);
        } else {
            pendingCount++;
            postDelayed(flushRunnable, 500);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Sets the upload state (an ImageMessageStatus value) of the local image message whose
     * placeholder carries messageId, and redraws its row.
     */
    public void updateImageMessage(String messageId, int sendState) {
        if (adapter == null || messageId == null) {
            return;
        }
        synchronized (adapter) {
            // Searches from the newest message back and stops at the first match, so only one row
            // is redrawn.
            for (int i = adapter.messages.size() - 1; i >= 0; i--) {
                ChatMessage2 message = adapter.messages.get(i);
                if (message != null && messageId.equals(message.localText)) {
                    message.localIndex = sendState;
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Clears the marks so the indicator count restarts, then smooth-scrolls to the last row.
     * Passing last = count - 1 makes updateShowMore hide the indicator, because 1 is not greater
     * than 2. Pending messages are held back as not displayable until the flush scheduled 500 ms
     * later.
     */
    public void scrollToBottom() {
        adapter.clearMarks();

        for (ChatMessage2 d : pendingList) {
            d.displayable = false;
        }

        if (adapter.getItemCount() > 0) {
            smoothScrollToPosition(adapter.getItemCount() - 1);
            updateShowMore(adapter.getItemCount() - 1, adapter.getItemCount());
        }
        removeCallbacks(flushRunnable);
        postDelayed(flushRunnable, 500);
    }

    public void setAttachedShowMoreView(ShowMoreViewInfo view) {
        showMoreView = view;
    }

    /**
     * Only under CastActivity: it sets the state of the image message whose localText matches. An
     * adapter row is updated first and the whole list redrawn. If no row matches, a pending
     * message is updated instead, and it shows the state when flushed. Exceptions are printed and
     * swallowed.
     */
    public void setImageStatus(String localText, int localIndex) {
        Context context = getContext();
        boolean flag = false;
        try {
            if (context instanceof CastActivity) {

                ArrayList<ChatMessage2> cacheList = adapter.messages;
                if (cacheList != null && cacheList.size() > 0) {
                    Iterator<ChatMessage2> cacheIterator = cacheList.iterator();

                    while (cacheIterator.hasNext()) {
                        ChatMessage2 cacheMessage = cacheIterator.next();
                        if ("msg_type_image".equals(cacheMessage.action)) {
                            if (TextUtils.equals(localText, cacheMessage.localText)) {
                                flag = true;
                                cacheMessage.localIndex = localIndex;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                if (!flag) {
                    if (pendingList != null && pendingList.size() > 0) {
                        Iterator<ChatMessage2> pendingIterator = pendingList.iterator();

                        while (pendingIterator.hasNext()) {
                            ChatMessage2 pendingMessage = pendingIterator.next();
                            if ("msg_type_image".equals(pendingMessage.action)) {
                                if (TextUtils.equals(localText, pendingMessage.localText)) {
                                    pendingMessage.localIndex = localIndex;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A flush still scheduled afterwards finds the pending list empty and returns.
     */
    public void clear() {
        pendingList.clear();
        adapter.clearMessages();
    }

    /**
     * Returns the adapter's own message list, so changes to it affect what the adapter holds.
     */
    public ArrayList<ChatMessage2> getCacheList(){
        return adapter.messages;
    }

    /**
     * The indicator the list drives: its visibility and the unread count it displays.
     */
    public interface ShowMoreViewInfo {
        void setVisibility(int visibility);
        int getVisibility();
        void update(int unreadCount);
    }

    /**
     * Vertical, non-reversed manager whose smooth scrolls use PositionSmoothScroller.
     */
    public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

        public LinearLayoutManagerWithSmoothScroller(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        public LinearLayoutManagerWithSmoothScroller(Context context, int orientation,
                                                     boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView,
                                           RecyclerView.State state, int position) {

            RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class PositionSmoothScroller extends LinearSmoothScroller {
            public PositionSmoothScroller(Context context) {
                super(context);
            }

            public PointF computeScrollVectorForPosition(int targetPosition) {
                return LinearLayoutManagerWithSmoothScroller.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            /**
             * The target row is aligned with the top of the list. For the last row this scrolls as
             * far down as the list allows.
             */
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        }
    }
}
