/*
 * Looks up the views of one vote container, large or small, when constructed, and writes a vote
 * into them. `bind` switches between a running layout (title, countdown, open and close buttons,
 * vote button) and an ended layout (sorted results and a close icon that detaches the manager). It
 * then fills up to four option slots with a vote share and a gift. Each slot is an `OptionHolder`
 * that pairs a progress container with a gift container, and views missing from a layout are
 * tolerated through null checks.
 */
package chat.meme.inke.operate_activity.vote;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.utils.ScreenUtils;

class VoteViewHolder {
    final TextView tv_time;
    final ImageView coverView;

    final OptionHolder[] optionHolders;

    final View voteButton;
    final View root;
    final View iv_close;
    final View openButton;
    final View closeButton;
    final TextView tv_title;

    /**
     * Gives each of the four slots its own progress drawable by index, so every slot's progress
     * view must exist.
     */
    public void setVoteProgressDrawables(LiveShowActivity activity) {
        optionHolders[0].progressView.setPrgressDraw(activity.getResources().getDrawable(R.drawable.vote_progress1));
        optionHolders[1].progressView.setPrgressDraw(activity.getResources().getDrawable(R.drawable.vote_progress2));
        optionHolders[2].progressView.setPrgressDraw(activity.getResources().getDrawable(R.drawable.vote_progress3));
        optionHolders[3].progressView.setPrgressDraw(activity.getResources().getDrawable(R.drawable.vote_progress4));
    }

    VoteViewHolder(View holder) {
        root = holder;
        iv_close = holder.findViewById(R.id.iv_close);
        coverView = holder.findViewById(R.id.cover_view);
        openButton = holder.findViewById(R.id.iv_vote_open);
        closeButton = holder.findViewById(R.id.iv_vote_close);
        tv_title = holder.findViewById(R.id.tv_title);
        voteButton = holder.findViewById(R.id.btn_vote);
        tv_time = holder.findViewById(R.id.tv_time);
        // Always four slots in the fixed order 1 to 4. Option i of a vote is drawn into slot i.
        optionHolders = new OptionHolder[]{
                new OptionHolder(holder.findViewById(R.id.vote_container1), holder.findViewById(R.id.gift_container1)),
                new OptionHolder(holder.findViewById(R.id.vote_container2), holder.findViewById(R.id.gift_container2)),
                new OptionHolder(holder.findViewById(R.id.vote_container3), holder.findViewById(R.id.gift_container3)),
                new OptionHolder(holder.findViewById(R.id.vote_container4), holder.findViewById(R.id.gift_container4)),
        };
    }

    /**
     * A null vote or an empty option list hides the whole container; otherwise it is shown and
     * filled.
     */
    void bind(AudienceActivity act, VoteResponse info) {
        if (info == null || info.voteOptions == null || info.voteOptions.isEmpty()) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            if (info.isEnd()) {
                // Re-orders the vote's own option list before the slots are filled, so slot order
                // follows the sorted list.
                info.sortOptions();
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }
                if (openButton != null) {
                    openButton.setVisibility(View.GONE);
                }
                if (tv_title != null) {
                    tv_title.setText(R.string.vote_tx);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();
                    lp.topMargin = ScreenUtils.dpToPxWithAppContext(9.0F);
                }
                if (tv_time != null) {
                    tv_time.setVisibility(View.GONE);
                }
                if (iv_close != null) {
                    iv_close.setVisibility(View.VISIBLE);
                    // Closing the results hides this container and detaches the manager, which
                    // also hides the other container and clears the held vote.
                    iv_close.setOnClickListener(v -> {
                        root.setVisibility(View.GONE);
                        VoteManager.getInstance().attach(null);
                    });
                }
                // Only the large container shows a background image once the vote has ended; the
                // running layout clears it.
                if (root.getId() == R.id.vote_container) {
                    if (coverView != null) {
                        coverView.setImageResource(R.drawable.bg_fenwei);
                    }
                }
                if (voteButton != null) {
                    voteButton.setVisibility(View.GONE);
                }
            } else {
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
                if (openButton != null) {
                    openButton.setVisibility(View.VISIBLE);
                }
                if (tv_title != null) {
                    tv_title.setText(info.voteTitle);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();
                    lp.topMargin = ScreenUtils.dpToPxWithAppContext(6.0F);
                }
                if (iv_close != null) {
                    iv_close.setVisibility(View.GONE);
                }
                if (tv_time != null) {
                    tv_time.setVisibility(View.VISIBLE);
                }
                int id = root.getId();
                if (voteButton != null) {
                    voteButton.setVisibility(View.VISIBLE);
                }
                if (id == R.id.vote_container) {
                    if (coverView != null) {
                        coverView.setImageDrawable(null);
                    }
                }
            }
            // Shares are taken from the sum of all counts. For example, counts 30 and 10 give 75
            // and 25 percent, and a total of zero gives 0 for every option.
            int total = 0;
            for (VoteResponse.VoteOption option : info.voteOptions) {
                total += option.voteCount;
            }
            for (int i = 0; i < optionHolders.length; i++) {
                OptionHolder holder = optionHolders[i];
                if (holder == null) {
                    continue;
                }
                // Slots past the option count are hidden, and options past the fourth have no
                // slot.
                if (i >= info.voteOptions.size()) {
                    holder.setVisibility(View.GONE);
                    continue;
                }
                VoteResponse.VoteOption option = info.voteOptions.get(i);
                holder.setVisibility(View.VISIBLE);
                float percent = total == 0 ? 0f : ((float) option.voteCount * 100f) / (float) total;
                holder.setOptionProgress(percent, option.voteCount);
                holder.bindGift(option);
            }
        }
    }

    static class OptionHolder {
        final VoteProgressView progressView;
        final TextView giftNameView;
        final ImageView giftIconView;
        final View voteContainer;
        final View giftContainer;

        public void setVisibility(int visibility) {
            if (voteContainer != null) {
                voteContainer.setVisibility(visibility);
            }
            if (giftContainer != null) {
                giftContainer.setVisibility(visibility);
            }
        }

        public void setMinHeight(final int px) {
            if (progressView != null) {
                progressView.setMinHeight(px);
            }
        }

        OptionHolder(View vote, View gift) {
            voteContainer = vote;
            giftContainer = gift;
            progressView = vote == null ? null : vote.findViewById(R.id.vote_progress);
            giftNameView = gift == null ? null : gift.findViewById(R.id.tv_gift);
            giftIconView = gift == null ? null : gift.findViewById(R.id.iv_gift);
        }


        /**
         * Counts above 1000 are shown in whole thousands, so 1500 shows "1k" and 2999 shows "2k",
         * while exactly 1000 shows "1000". `postInvalidate` requests a redraw and is callable from
         * any thread.
         */
        public void setOptionProgress(float percent, int vs) {
            if (progressView == null) {
                return;
            }
            String votes;
            if (vs > 1000) {
                votes = String.valueOf(vs / 1000) + "k";
            } else {
                votes = String.valueOf(vs);
            }
            progressView.setProgress(percent, votes);
            progressView.postInvalidate();
        }

        /**
         * Shows the option title and the gift's message drawable. Falls back to the default gift
         * icon when the gift is unknown, has no picture path, or yields no drawable.
         */
        public void bindGift(VoteResponse.VoteOption option) {
            if (giftNameView == null || giftIconView == null) {
                return;
            }

            giftNameView.setText(option.title);
            GiftItem3 item = GiftHandler.getInstance().getGiftItem(option.giftId);
            Drawable d = null;
            if (item != null && item.getMsgPicPath() != null) {
                d = item.getMsgDrawable();
            }
            if (d == null) {
                giftIconView.setImageResource(R.drawable.ic_gift);
            } else {
                giftIconView.setImageDrawable(d);
            }
        }
    }
}
