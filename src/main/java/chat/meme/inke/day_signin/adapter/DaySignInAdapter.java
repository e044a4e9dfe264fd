/*
 * Feeds a grid of daily sign-in prizes, one cell per entry of prizes, and turns taps on claimable
 * or buyable cells into confirm-dialog requests. setData replaces the list and the current sign-in
 * state, then redraws every cell. Each cell's look comes from its prize together with the shared
 * signInInfo. A prize's type decides the cell kind: type 5 gets the wide group cell spanning two
 * grid columns, and every other type gets the normal cell. Both holder kinds can start an endless
 * shine rotation, which bind and onViewRecycled cancel so a reused cell never keeps an old
 * animator.
 */
package chat.meme.inke.day_signin.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.day_signin.bean.IsSignInBean;
import chat.meme.inke.day_signin.services.OnDaySignInAdapterListener;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DaySignInAdapter extends RecyclerView.Adapter {

    /**
     * Used only to get a LayoutInflater for the two cell layouts.
     */
    Context mContext;
    /**
     * Holds one entry per cell in display order. Its size is the item count, and each entry's type
     * is the cell's view type.
     */
    List<DaySignInBean.SignPrizeInfo> prizes = new ArrayList<>();
    /**
     * Shared by every cell and null until setData runs. Every check on it treats null as nothing
     * signed and nothing claimable or buyable.
     */
    IsSignInBean.CurrentSignInBean signInInfo;
    /**
     * Receives confirm-dialog requests from cell taps. It may be null, and then taps do nothing.
     */
    OnDaySignInAdapterListener listener;

    public DaySignInAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * prizeInfo and its prizeInfoList must be non-null, because addAll of null throws. The list is
     * cleared and refilled rather than replaced, so later changes to prizeInfoList are not seen
     * here. notifyDataSetChanged rebinds every cell, since a new signInInfo can change the look of
     * any of them.
     */
    public void setData(DaySignInBean.DataInfo prizeInfo) {

        // Keeps prizes non-null so the clear and addAll below can run.
        if (prizes == null) {
            prizes = new ArrayList<>();
        }
        prizes.clear();
        prizes.addAll(prizeInfo.prizeInfoList);
        signInInfo = prizeInfo.currentSignInfo;
        notifyDataSetChanged();
    }

    public void setListener(OnDaySignInAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view type is the prize type, so 5 means a group prize. Any other value, including
        // types no other method handles, gets the normal layout.
        if (viewType == 5) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.day_sign_in_item_gift_group, parent, false);
            return new DaySignInGroupViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.day_sign_in_item_normal, parent, false);
        return new DaySignInViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Uses the same type test as onCreateViewHolder, so each cast matches the holder that was
        // created for this position.
        if (getItemViewType(position) == 5) {
            DaySignInGroupViewHolder groupViewHolder = (DaySignInGroupViewHolder) holder;
            groupViewHolder.bind(position);
        } else {
            DaySignInViewHolder viewHolder = (DaySignInViewHolder) holder;
            viewHolder.bind(position);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels the endless shine animator of a cell that has scrolled off screen. Otherwise it
        // would keep rotating a view that is about to show another prize.
        if (holder instanceof DaySignInGroupViewHolder) {
            ((DaySignInGroupViewHolder) holder).cancelShineAnimation();
        } else if (holder instanceof DaySignInViewHolder) {
            ((DaySignInViewHolder) holder).cancelShineAnimation();
        }
    }

    @Override
    public int getItemCount() {
        // Reports an empty grid while prizes is null.
        if (prizes == null) {
            return 0;
        }
        return prizes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The prize type doubles as the view type, so position must lie within prizes.
        return prizes.get(position).type;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets span sizes. With any other manager, group cells are laid
        // out like the rest.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Group prizes take two columns and all others take one. For example, in a
                    // four-column grid a type 5 item fills half a row.
                    if (getItemViewType(position) == 5) {
                        return 2;
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Sets the icon's size from the prize type, in dp converted to pixels. Types 1 and 4 get 34 by
     * 34, type 2 gets 28 wide by 27 high, and type 3 gets 26 by 33. Any other type leaves both at
     * 0. It writes into the view's existing LayoutParams, so the view must already have them.
     */
    void applyIconSize(int type, MeMeDraweeView simpleDraweeView) {

        int iconWidth = 0;
        int iconHeight = 0;
        switch (type) {
            case 1:
            case 4:
                iconWidth = iconHeight = ScreenUtils.dpToPxWithAppContext(34);
                break;
            case 2:
                iconWidth = ScreenUtils.dpToPxWithAppContext(28);
                iconHeight = ScreenUtils.dpToPxWithAppContext(27);
                break;
            case 3:
                iconWidth = ScreenUtils.dpToPxWithAppContext(26);
                iconHeight = ScreenUtils.dpToPxWithAppContext(33);
                break;
        }
        simpleDraweeView.getLayoutParams().width = iconWidth;
        simpleDraweeView.getLayoutParams().height = iconHeight;
    }

    /**
     * Tap handler tied to one prize when a cell is bound. It reads signInInfo and listener at tap
     * time, so a later setData or setListener affects cells already on screen.
     */
    class PrizeClickListener implements View.OnClickListener {

        private DaySignInBean.SignPrizeInfo prize;

        public PrizeClickListener(DaySignInBean.SignPrizeInfo prize) {
            this.prize = prize;
        }

        @Override
        public void onClick(View v) {

            // Types 3 and 4 can be claimed only on their own day. For example, userDay 3,
            // prize.day 3 and isFirst true open the dialog, while the same day with isFirst false
            // does nothing. Type 5 opens the dialog whenever canBuy is true, whatever the day.
            // Every other type ignores the tap.
            switch (prize.type) {

                case 3:
                case 4: {
                    // 今日签到可以领取
                    if (signInInfo != null && signInInfo.userDay == prize.day
                            && signInInfo.isFirst) {
                        if (listener != null) {
                            listener.showConfirmDialog(prize);
                        }
                    }
                }
                break;
                case 5: {
                    // 可以购买
                    if (signInInfo != null && signInInfo.canBuy && listener != null) {
                        listener.showConfirmDialog(prize);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    class DaySignInGroupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.day_sign_in_item_bgview)
        ImageView day_sign_in_item_bgview;
        @BindView(R.id.day_sign_in_item_shine_bottomview)
        ImageView day_sign_in_item_shine_bottomview;
        @BindView(R.id.day_sign_in_item_shine_topview)
        ImageView day_sign_in_item_shine_topview;
        @BindView(R.id.day_sign_in_item_position_tv)
        TextView day_sign_in_item_position_tv;
        @BindView(R.id.day_sign_in_item_icon_iv)
        MeMeDraweeView day_sign_in_item_icon_iv;
        @BindView(R.id.day_sign_in_item_title_tv)
        TextView day_sign_in_item_title_tv;
        @BindView(R.id.day_sign_in_item_select_view)
        ImageView day_sign_in_item_select_view;
        @BindView(R.id.day_sign_in_item_sign_view)
        ImageView day_sign_in_item_sign_view;

        /**
         * Holds the running shine set while this cell rotates its layers, and is null otherwise.
         * cancelShineAnimation clears it.
         */
        AnimatorSet shineAnimatorSet;

        public DaySignInGroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Shows the select and sign markers and hides the background and both shine layers. Only
         * used for a signed group prize that can no longer be bought.
         */
        private void resetState() {
            day_sign_in_item_bgview.setVisibility(View.GONE);
            day_sign_in_item_select_view.setVisibility(View.VISIBLE);
            day_sign_in_item_sign_view.setVisibility(View.VISIBLE);
            day_sign_in_item_shine_bottomview.setVisibility(View.GONE);
            day_sign_in_item_shine_topview.setVisibility(View.GONE);
            day_sign_in_item_shine_bottomview.clearAnimation();
            day_sign_in_item_shine_topview.clearAnimation();
        }

        /**
         * The set's 30 s duration applies to both children, so each layer turns once every 30 s at
         * constant speed, in opposite directions. The repeat count is INFINITE, so the set never
         * ends by itself.
         */
        private void startShineAnimation() {
            ObjectAnimator topRotation = ObjectAnimator.ofFloat(day_sign_in_item_shine_topview, View.ROTATION, 0, 360);
            ObjectAnimator bottomRotation = ObjectAnimator.ofFloat(day_sign_in_item_shine_bottomview, View.ROTATION, 360, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(30 * 1000);
            topRotation.setRepeatCount(ValueAnimator.INFINITE);
            bottomRotation.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(topRotation).with(bottomRotation);
            shineAnimatorSet = animatorSet;
            animatorSet.start();
        }

        /**
         * Does nothing when no set is stored. Otherwise it cancels the set and drops the
         * reference, so the next start stores a fresh one.
         */
        private void cancelShineAnimation() {
            if (shineAnimatorSet != null) {
                shineAnimatorSet.cancel();
                shineAnimatorSet = null;
            }
        }

        public void bind(int position) {
            // Cancel first so a rebound holder never runs two sets at once. startShineAnimation
            // below replaces the stored reference, and the old set would then be lost.
            cancelShineAnimation();
            DaySignInBean.SignPrizeInfo prize = prizes.get(position);

            // A null entry leaves the cell showing whatever it was last bound to, including its
            // old click listener.
            if (prize == null) {
                return;
            }

            // With signInInfo present and prize.sign set, there are three looks. canBuy false
            // gives the reset look. canBuy true on the user's current day shows rotating shine.
            // canBuy true on another day shows still shine over the background with the markers
            // hidden. Every other case gets the background with no markers or shine.
            if (signInInfo != null && prize.sign) {
                if (!signInInfo.canBuy) {
                    resetState();
                } else if (signInInfo.userDay == prize.day) {
                    day_sign_in_item_shine_bottomview.setBackgroundResource(R.drawable.day_sign_in_bottom_shine_icon);
                    day_sign_in_item_shine_topview.setBackgroundResource(R.drawable.day_sign_in_top_shine_icon);
                    day_sign_in_item_shine_bottomview.setVisibility(View.VISIBLE);
                    day_sign_in_item_shine_topview.setVisibility(View.VISIBLE);
                    startShineAnimation();
                } else {
                    day_sign_in_item_shine_bottomview.setBackgroundResource(R.drawable.day_sign_in_bottom_shine_icon);
                    day_sign_in_item_shine_topview.setBackgroundResource(R.drawable.day_sign_in_top_shine_icon);
                    day_sign_in_item_shine_bottomview.setVisibility(View.VISIBLE);
                    day_sign_in_item_shine_topview.setVisibility(View.VISIBLE);
                    day_sign_in_item_bgview.setVisibility(View.VISIBLE);
                    day_sign_in_item_select_view.setVisibility(View.GONE);
                    day_sign_in_item_sign_view.setVisibility(View.GONE);
                }
            } else {
                day_sign_in_item_bgview.setVisibility(View.VISIBLE);
                day_sign_in_item_select_view.setVisibility(View.GONE);
                day_sign_in_item_sign_view.setVisibility(View.GONE);
                day_sign_in_item_shine_bottomview.setVisibility(View.GONE);
                day_sign_in_item_shine_topview.setVisibility(View.GONE);
            }

            // The shown number is one-based: position 0 shows "1" and position 6 shows "7".
            day_sign_in_item_position_tv.setText(String.valueOf(position + 1));
            ImageLoader.with(day_sign_in_item_icon_iv).load(prize.url);

            // The title is chosen in order. It is the obtained text when the current day's group
            // prize can no longer be bought, else the priceTitle entry of ext, else empty. The
            // priceTitle value is cast to String, so a value of any other type throws
            // ClassCastException.
            if (signInInfo != null && signInInfo.userDay == prize.day && !signInInfo.canBuy) {
                day_sign_in_item_title_tv.setText(R.string.Obtained_title);
            } else if (prize.ext != null && prize.ext.get("priceTitle") != null) {
                day_sign_in_item_title_tv.setText((String) prize.ext.get("priceTitle"));
            } else {
                day_sign_in_item_title_tv.setText("");
            }
            // A new listener on each bind replaces the one left by the holder's previous prize.
            itemView.setOnClickListener(new PrizeClickListener(prize));
        }
    }

    class DaySignInViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.day_sign_in_item_bgview)
        ImageView day_sign_in_item_bgview;
        @BindView(R.id.day_sign_in_item_shineview)
        ImageView day_sign_in_item_shineview;
        @BindView(R.id.day_sign_in_item_position_tv)
        TextView day_sign_in_item_position_tv;
        @BindView(R.id.day_sign_in_item_icon_iv)
        MeMeDraweeView day_sign_in_item_icon_iv;
        @BindView(R.id.day_sign_in_item_title_tv)
        TextView day_sign_in_item_title_tv;
        @BindView(R.id.day_sign_in_item_sub_title_tv)
        TextView day_sign_in_item_sub_title_tv;
        @BindView(R.id.day_sign_in_item_select_view)
        ImageView day_sign_in_item_select_view;
        @BindView(R.id.day_sign_in_item_sign_view)
        ImageView day_sign_in_item_sign_view;

        /**
         * Holds the single rotator for the shine view while it runs, and is null otherwise.
         */
        ObjectAnimator shineAnimator;

        public DaySignInViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Besides setting visibility, it clears any view animation still attached to the shine
         * view.
         */
        private void resetState() {

            day_sign_in_item_bgview.setVisibility(View.GONE);
            day_sign_in_item_select_view.setVisibility(View.VISIBLE);
            day_sign_in_item_sign_view.setVisibility(View.VISIBLE);
            day_sign_in_item_shineview.setVisibility(View.GONE);
            day_sign_in_item_shineview.clearAnimation();
        }

        /**
         * Turns the shine view a full circle every 30 s at constant speed, with no end, until
         * cancelShineAnimation stops it.
         */
        private void startShineAnimation() {
            ObjectAnimator rotation = ObjectAnimator.ofFloat(day_sign_in_item_shineview, View.ROTATION, 0, 360);
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            rotation.setDuration(30 * 1000);
            rotation.setInterpolator(new LinearInterpolator());
            shineAnimator = rotation;
            rotation.start();
        }

        private void cancelShineAnimation() {
            if (shineAnimator != null) {
                shineAnimator.cancel();
                shineAnimator = null;
            }
        }

        public void bind(int position) {
            // Stops any rotation from this holder's previous bind before a new one may start.
            cancelShineAnimation();
            DaySignInBean.SignPrizeInfo prize = prizes.get(position);
            if (prize == null) {
                return;
            }

            // Types 3 and 4 take identical branches. A signed prize of either type shines only on
            // the user's current day while isFirst holds; for example, userDay 5, prize.day 5 and
            // isFirst false give the reset look. Every other signed case also falls back to
            // resetState. Unsigned prizes, or a missing signInInfo, show the background with
            // markers and shine hidden.
            if (signInInfo != null && prize.sign) {
                switch (prize.type) {
                    case 3: {
                        if (signInInfo.userDay == prize.day) {
                            if (signInInfo.isFirst) {
                                day_sign_in_item_shineview.setBackgroundResource(R.drawable.day_sign_in_shine_icon);
                                day_sign_in_item_shineview.setVisibility(View.VISIBLE);
                                startShineAnimation();
                            } else {
                                resetState();
                            }
                        } else {
                            resetState();
                        }
                    }
                    break;
                    case 4: {
                        if (signInInfo.userDay == prize.day) {
                            if (signInInfo.isFirst) {
                                day_sign_in_item_shineview.setBackgroundResource(R.drawable.day_sign_in_shine_icon);
                                day_sign_in_item_shineview.setVisibility(View.VISIBLE);
                                startShineAnimation();
                            } else {
                                resetState();
                            }
                        } else {
                            resetState();
                        }
                    }
                    break;
                    default: {
                        resetState();
                    }
                }
            } else {
                day_sign_in_item_bgview.setVisibility(View.VISIBLE);
                day_sign_in_item_select_view.setVisibility(View.GONE);
                day_sign_in_item_sign_view.setVisibility(View.GONE);
                day_sign_in_item_shineview.setVisibility(View.GONE);
                day_sign_in_item_shineview.clearAnimation();
            }

            // Resized on every bind, since a recycled holder may still carry another type's icon
            // size.
            applyIconSize(prize.type, day_sign_in_item_icon_iv);

            day_sign_in_item_position_tv.setText(String.valueOf(position + 1));

            ImageLoader.with(day_sign_in_item_icon_iv).load(prize.url);

            // For types 3 and 4 the count gets an "x" prefix, so a count of 10 shows "x10". Other
            // types pass count to setText unchanged.
            if (3 == prize.type || 4 == prize.type) {
                day_sign_in_item_title_tv.setText("x" + prize.count);
            } else {
                day_sign_in_item_title_tv.setText(prize.count);
            }

            // The sub-title appears only for a prize that is not yet signed and carries non-empty
            // content.
            if (!TextUtils.isEmpty(prize.content) && !prize.sign) {
                day_sign_in_item_sub_title_tv.setVisibility(View.VISIBLE);
                day_sign_in_item_sub_title_tv.setText(prize.content);
            } else {
                day_sign_in_item_sub_title_tv.setVisibility(View.GONE);
            }

            // Only types 3 and 4 react to taps. Clearing the listener for the rest stops a reused
            // cell from keeping the listener of a prize it showed before.
            if (prize.type != 3 && prize.type != 4) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(new PrizeClickListener(prize));
            }
        }

    }

}
