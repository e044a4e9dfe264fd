/*
 * Lays out wish task goals as a row of steps, each with an icon, a target, a reward, a status
 * badge and an arrow to the next step. Each holder shows one WishTaskTopInfo and styles itself by
 * the goal's status 0 to 3. A tap on a badge with status 2 asks WishTaskManager for the award.
 * setItems swaps in a new list reference and refreshes every row.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.WishTaskTopInfo;
import chat.meme.inke.manager.WishTaskManager;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class WishTaskTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int embellishmentColor;
    /**
     * The constructor overwrites this with the caller's list, which may be null. getItemCount
     * reports 0 in that case.
     */
    private List<WishTaskTopInfo> items = new ArrayList<>();
    private WishTaskManager wishTaskManager;

    public WishTaskTopAdapter(Context context, List<WishTaskTopInfo> items, WishTaskManager wishTaskManager) {
        this.items = items;
        this.wishTaskManager = wishTaskManager;
        embellishmentColor = context.getResources().getColor(R.color.new_main_embellishment_color);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_task_top, parent, false);
        return new WishTaskTopHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any Throwable from the lookup, the cast or bind is logged and swallowed. That row then
        // keeps whatever an earlier bind left in it.
        try {
            WishTaskTopInfo wishTaskTopInfo = items.get(position);
            WishTaskTopHolder wishTaskBottomHolder = (WishTaskTopHolder) holder;
            // Only the final item hides its arrow. Example: with 3 items, position 2 gets GONE,
            // and positions 0 and 1 get VISIBLE.
            wishTaskBottomHolder.bind(wishTaskTopInfo, position == items.size() - 1);
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<WishTaskTopInfo> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public class WishTaskTopHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wish_task_top_icon)
        ImageView mImageView;
        @BindView(R.id.wish_task_arrow_icon)
        ImageView mArrowImageView;
        @BindView(R.id.wish_task_top_target_text)
        TextView mTargetTextView;
        @BindView(R.id.wish_task_top_reward_text)
        TextView mRewardTextView;
        @BindView(R.id.wish_task_top_status_text)
        TextView mStatusTextView;
        @BindView(R.id.wish_task_top_status_viewgroup)
        ViewGroup wishTaskTopStatusViewgroup;
        private WishTaskTopInfo info;

        public WishTaskTopHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Set once per holder and read from the currently bound info. The same rule as in the
            // bottom list applies: only status 2, a non-null manager and checkWishLimit returning
            // false lead to requestAward.
            wishTaskTopStatusViewgroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.getStatus() == 2) {
                        if (wishTaskManager != null && !WishTaskManager.checkWishLimit())
                            wishTaskManager.requestAward(info.getTaskId(), info.getGoalId());
                    }
                }
            });
        }

        public void bind(WishTaskTopInfo wishTaskTopInfo, boolean isLast) {
            this.info = wishTaskTopInfo;
            updateIcon(wishTaskTopInfo.getStatus());
            mTargetTextView.setText(wishTaskTopInfo.getTarget());
            mRewardTextView.setText(wishTaskTopInfo.getReward());
            // Both branches are needed, because a recycled holder may still have the arrow hidden
            // from its last bind.
            if (isLast)
                mArrowImageView.setVisibility(View.GONE);
            else
                mArrowImageView.setVisibility(View.VISIBLE);
            updateStatusView(wishTaskTopInfo.getStatus(), wishTaskTopInfo.getStatusStr());
        }

        /**
         * Statuses 0 and 1 share one heart image, and 2 and 3 share the other. Any other value
         * leaves the previous image in place.
         */
        private void updateIcon(int status) {
            switch (status) {
                case 0:
                case 1:
                    mImageView.setImageResource(R.drawable.ic_heart_n);
                    break;
                case 2:
                case 3:
                    mImageView.setImageResource(R.drawable.ic_heart_h);
                    break;
            }
        }

        /**
         * Each status from 0 to 3 picks its own badge background. Only status 0 uses the accent
         * text color; the others use white.
         */
        private void updateStatusView(int status, String statusStr) {
            switch (status) {
                case 0:
                    wishTaskTopStatusViewgroup.setBackgroundResource(R.drawable.live_wish_icon_wait);
                    mStatusTextView.setTextColor(embellishmentColor);
                    break;
                case 1:
                    wishTaskTopStatusViewgroup.setBackgroundResource(R.drawable.live_wish_icon_ing);
                    mStatusTextView.setTextColor(Color.WHITE);
                    break;
                case 2:
                    wishTaskTopStatusViewgroup.setBackgroundResource(R.drawable.live_wish_icon_waitreceive);
                    mStatusTextView.setTextColor(Color.WHITE);
                    break;
                case 3:
                    wishTaskTopStatusViewgroup.setBackgroundResource(R.drawable.live_wish_icon_finish);
                    mStatusTextView.setTextColor(Color.WHITE);
                    break;
            }
            // The label comes from the item and is set for every status, including values with no
            // matching case.
            mStatusTextView.setText(statusStr);
        }
    }
}
