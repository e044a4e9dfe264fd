/*
 * Lists wish tasks as rows showing a title with progress, a description and a status control whose
 * look and behavior depend on the task's status and action. Labels and colors are resolved once in
 * the constructor. Each bind reapplies them through updateStatus. A tap on the status container of
 * a task with status 2 asks WishTaskManager for the award. For statuses 0 and 1, some actions
 * instead make the status text open sharing or show a hint toast. setItems replaces the list
 * reference and refreshes every row.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.WishTaskBottomInfo;
import chat.meme.inke.bean.response.WishTaskAwardResponse;
import chat.meme.inke.manager.WishTaskManager;
import chat.meme.inke.view.MemeToast;

import java.util.ArrayList;
import java.util.List;

public class WishTaskBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int STATUS_TYPE_A = 0;
    private static final int STATUS_TYPE_B = 1;

    /**
     * These four labels are shown for statuses 0, 1, 2 and 3 in that order. They come from the
     * context passed to the constructor, while action labels use the multi-language context.
     */
    private final String statusNoCompleteText;
    private final String statusGoingText;
    private final String statusCanGetText;
    private final String statusGettedText;
    private final int embellishmentColor;
    private final int grayColor;
    private final int bgColor;
    /**
     * The constructor overwrites this with the list it is given, which may be null. getItemCount
     * treats null as empty.
     */
    private List<WishTaskBottomInfo> items = new ArrayList<>();
    private WishTaskManager wishTaskManager;

    public WishTaskBottomAdapter(Context context, List<WishTaskBottomInfo> items, WishTaskManager wishTaskManager) {
        this.items = items;
        this.wishTaskManager = wishTaskManager;
        statusNoCompleteText = context.getString(R.string.wish_task_status_no_complete);
        statusGoingText = context.getString(R.string.wish_task_status_going);
        statusCanGetText = context.getString(R.string.wish_task_status_can_get);
        statusGettedText = context.getString(R.string.wish_task_status_getted);
        embellishmentColor = context.getResources().getColor(R.color.new_main_embellishment_color);
        grayColor = context.getResources().getColor(R.color.wish_task_status_gray_color);
        bgColor = context.getResources().getColor(R.color.divider);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_task_bottom, parent, false);
        return new WishTaskBottomHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WishTaskBottomInfo bottomInfo = items.get(position);
        WishTaskBottomHolder wishTaskBottomHolder = (WishTaskBottomHolder) holder;
        wishTaskBottomHolder.bind(bottomInfo);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<WishTaskBottomInfo> list) {
        // Only the reference is stored. Later changes to the caller's list appear after the next
        // refresh.
        this.items = list;
        notifyDataSetChanged();
    }

    public class WishTaskBottomHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wish_task_title_text)
        TextView mTitleTextView;
        @BindView(R.id.wish_task_content_text)
        TextView mContentTextView;
        @BindView(R.id.wish_task_bottom_status_text)
        TextView mStatusTextView;
        @BindView(R.id.wish_task_bottom_status_viewgroup)
        ViewGroup wishTaskBottomStatusViewgroup;

        /**
         * Set by bind. The container listener, attached once in the constructor, reads whichever
         * task was bound last.
         */
        private WishTaskBottomInfo info;

        public WishTaskBottomHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            wishTaskBottomStatusViewgroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status 2 asks for an award. The request is sent only when a manager was
                    // supplied and checkWishLimit returns false. Any other status ignores the tap.
                    if (info.getStatus() == 2) {
                        if (wishTaskManager != null && !WishTaskManager.checkWishLimit())
                            wishTaskManager.requestAward(info.getTaskId(), info.getGoalId());
                    }
                }
            });
        }

        public void bind(WishTaskBottomInfo info) {
            this.info = info;
            WishTaskAwardResponse.TaskState taskState = info.taskState;
            // Example: title "Send gifts" with value 3 and maxValue 5 shows "Send gifts (3/5)".
            // taskState must be non-null here.
            mTitleTextView.setText(info.getTitle() + String.format(" (%d/%d)", taskState.value, taskState.maxValue));
            mContentTextView.setText(info.getDescription());
            updateStatus(info);
        }

        private void updateStatus(WishTaskBottomInfo info) {
            int status = info.getStatus();
            final Context mlContext = StreamingApplication.getMultiLangContext();
            // The listener and clickable flag are reset first, because a recycled row may carry a
            // listener from an earlier task. setOnClickListener makes the view clickable again for
            // actions 2 to 4. For every other case the text stays non-clickable, so its taps reach
            // the container listener.
            mStatusTextView.setOnClickListener(null);
            mStatusTextView.setClickable(false);
            switch (status) {
                case 0:
                case 1:
                    wishTaskBottomStatusViewgroup.setBackgroundResource(R.drawable.live_wish_btn_waitb);
                    mStatusTextView.setTextColor(embellishmentColor);
                    // Actions 2, 3 and 4 replace this default label with a call to action and make
                    // the text itself handle taps. Any other action keeps the status label.
                    String statusStr = status == 0 ? statusNoCompleteText : statusGoingText;
                    switch (info.action) {
                        case 2:
                            statusStr = mlContext.getString(R.string.goto_share);
                            mStatusTextView.setOnClickListener(view -> {
                                Context c = mStatusTextView.getContext();
                                // Sharing runs only when the row lives inside LiveShowActivity.
                                // The panel is hidden first, then the activity's share handler is
                                // called with its share button. In any other context a toast is
                                // shown instead.
                                if (c instanceof LiveShowActivity) {
                                    LiveShowActivity activity = (LiveShowActivity) c;
                                    activity.hideWishTaskBottom(true);
                                    activity.clickShare(activity.findViewById(R.id.btn_share));
                                } else {
                                    new MemeToast(mlContext, mlContext.getString(R.string.toast_share)).show();
                                }
                            });
                            break;
                        case 3:
                            statusStr = mlContext.getString(R.string.goto_follow);
                            mStatusTextView.setOnClickListener(view -> new MemeToast(mlContext, mlContext.getString(R.string.toast_follow)).show());
                            break;
                        case 4:
                            statusStr = mlContext.getString(R.string.goto_like);
                            mStatusTextView.setOnClickListener(view -> new MemeToast(mlContext, mlContext.getString(R.string.toast_like)).show());
                            break;
                    }
                    mStatusTextView.setText(statusStr);
                    break;
                // Statuses 2 and 3 set no text listener. Any status outside 0 to 3 changes
                // nothing, so the row keeps whatever an earlier bind left.
                case 2:
                    wishTaskBottomStatusViewgroup.setBackgroundResource(R.drawable.live_wish_btn_get);
                    mStatusTextView.setTextColor(Color.WHITE);
                    mStatusTextView.setText(statusCanGetText);
                    break;
                case 3:
                    wishTaskBottomStatusViewgroup.setBackgroundResource(R.drawable.live_wish_btn_finish);
                    mStatusTextView.setTextColor(Color.WHITE);
                    mStatusTextView.setText(statusGettedText);
                    break;
            }
        }
    }
}
