/*
 * Feeds a RecyclerView of membership rows, choosing layout and binding from each PrivilegeItem's
 * type. Type 1 is the header card, 3 and 5 are buy buttons, 4 is a title, 6 is the help footer,
 * and any other type, 2 included, is a privilege tile. Callers fill the rows with setItems, which
 * also records the VIP flag. They may then push refund figures with setDetailInfo and end the
 * header's shine loop with stopHeaderShine; both redraw only position 0, where the header is
 * expected. The VIP flag, refund data and shine flag are shared state that the inner holders read
 * at bind and click time.
 */
package chat.meme.inke.svip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.svip.bean.PrivilegeInfo;
import chat.meme.inke.svip.bean.PrivilegeItem;
import chat.meme.inke.svip.bean.RefundResponse;
import chat.meme.inke.svip.services.OnSVipBuyClickListener;
import chat.meme.inke.utils.ScreenUtils;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;

public class SVipDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned only here and in setItems, which recreates it if needed, so getItemCount and
     * getItemViewType can index it directly.
     */
    private List<PrivilegeItem> list = new ArrayList<>();

    OnSVipBuyClickListener buyListener;

    Context mContext;

    /**
     * Refund figures for the header. They are read only in the non-VIP branch of
     * HeaderViewHolder.bind, and this field may stay null.
     */
    RefundResponse detailInfo;

    /**
     * isVip picks the header styling and the buy-button texts. Once shineStopped is set, it ends
     * the shine loop and makes the header's bind return early.
     */
    boolean isVip = false;
    boolean shineStopped = false;

    public SVipDetailAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the rows and the VIP flag, and clears shineStopped for the next header bind. A null
     * list returns early and leaves the old rows, flag and shineStopped unchanged. The rows are
     * copied into the adapter's own list, so later changes to the caller's list do not reach it.
     */
    public void setItems(List<PrivilegeItem> list, boolean isVip) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }

        if (list == null) {
            return;
        }

        this.list.clear();
        this.list.addAll(list);
        this.isVip = isVip;
        // Cleared so that a header bound after stopHeaderShine shines again and fills its views
        // instead of returning early.
        shineStopped = false;

        notifyDataSetChanged();

    }


    public void setBuyListener(OnSVipBuyClickListener listener) {
        this.buyListener = listener;
    }

    public void setDetailInfo(RefundResponse detailInfo) {
        this.detailInfo = detailInfo;
        // Position 0 is taken to be the header. Rebinding it shows firstRefund and dailyRefund
        // when the user is not VIP and userRole is 2 or 3.
        notifyItemChanged(0);
    }

    /**
     * The rebind at position 0 sees the flag, removes any queued restart and returns without
     * touching the header's views. A running animator finishes its pass, but the message its end
     * listener queues then finds the flag set and starts nothing.
     */
    public void stopHeaderShine() {
        shineStopped = true;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type doubles as the view-type id used for recycling, so these values must stay
        // in step with onCreateViewHolder and onBindViewHolder.
        return list.get(position).type;
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 3 and 5 share the buy layout and holder; they differ only in the renew flag passed
        // in onBindViewHolder.
        if (viewType == 1) { // header
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_svip_detail_header, null);
            return new HeaderViewHolder(view);
        } else if (viewType == 6) { // bottom
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_svip, null);
            return new BottomViewHolder(view);
        } else if (viewType == 3) { // buy button
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_svip_buy, null);
            return new BuyViewHolder(view);
        } else if (viewType == 4) { // title
            View titleView = LayoutInflater.from(mContext).inflate(R.layout.item_svip_title, null);
            return new TitleViewHolder(titleView);
        } else if (viewType == 5) { // buy button
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_svip_buy, null);
            return new BuyViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_item_svip, null);
            return new ItemViewHolder(view);
        }
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.bind();
        } else if (type == 6) {
            // bottom row has nothing to bind
        } else if (type == 4) {
            // title row has nothing to bind
        } else if (type == 3) {
            BuyViewHolder holder = (BuyViewHolder) viewHolder;
            // Type 3 binds with renew true and type 5 with false. The flag picks the VIP button
            // text and is inverted before it reaches the buy listener.
            holder.updateButtonText(true);
        } else if (type == 5) {
            BuyViewHolder holder = (BuyViewHolder) viewHolder;
            holder.updateButtonText(false);
        } else {
            // This may be null, in which case bind leaves the recycled views as they were.
            PrivilegeInfo item = list.get(position).info;
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.bind(item);
        }
    }

    @Override public int getItemCount() {
        return list.size();
    }

    @Override public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is installed only for a GridLayoutManager. With a span count of 2, a type 2
        // tile fills half a row and every other row fills the full width.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // privilege items take one column, everything else the full row
                    if (type == 2) return 1;
                    return 2;
                }
            });
        }
    }

    /**
     * Holds the header card, sized to the screen at construction. bind fills user details and the
     * VIP or SVIP styling. While attached, a shine strip sweeps across the card in a loop driven
     * by an animator and a delayed handler message.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.svip_detail_card_shine_iv) ImageView shineLineView;
        @BindView(R.id.svip_detail_guide_line) View guideLineView;

        @BindView(R.id.svip_detail_card_iv) ImageView cardView;

        @BindView(R.id.svip_detail_profile_iv) MeMeDraweeView profileIv;

        @BindView(R.id.svip_detail_nick_tv) TextView nickTv;

        @BindView(R.id.svip_detail_vip_label_iv) ImageView vipLabelIv;

        @BindView(R.id.svip_detail_time_title_tv) TextView timeTitleTv;

        @BindView(R.id.svip_detail_time_tv) TextView timeTv;

        @BindView(R.id.svip_detail_manager_tv) TextView managerTv;

        @BindView(R.id.svip_detail_vip_params_view) View vipParamsView;

        @BindView(R.id.svip_detail_vip_params_tv) TextView vipParamsTv;

        @BindView(R.id.svip_detail_svip_params_view) View svipParamsView;

        @BindView(R.id.svip_detail_svip_zichan_tv) TextView svipPropertyTv;
        @BindView(R.id.svip_detail_svip_zichan_title_tv) TextView svipPropertyDescTv;

        @BindView(R.id.svip_detail_svip_login_tv) TextView svipLoginTv;
        @BindView(R.id.svip_detail_svip_login_title_tv) TextView svipLoginDescTv;

        @BindView(R.id.svip_detail_svip_sheji_tv) TextView svipDesignTv;
        @BindView(R.id.svip_detail_svip_sheji_title_tv) TextView svipDesignDescTv;

        /**
         * Every message restarts the shine unless shineStopped is set, whatever its what value. The
         * no-argument Handler uses the looper of the thread that builds the holder.
         */
        private Handler mHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!shineStopped) {
                    startShine();
                }
            }
        };

        /**
         * The single animator that may be running. cancelShine ends and clears it before a new one
         * starts, so each holder plays at most one sweep at a time.
         */
        private ObjectAnimator runningShineAnimator;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Ties the shine loop to window attachment. A holder that comes back on screen
            // restarts the sweep unless shineStopped is set, and a detached one drops both the
            // queued restart and the running animator.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) {
                    if (!shineStopped) {
                        startShine();
                    }
                }

                @Override public void onViewDetachedFromWindow(View v) {
                    stopShine();
                    cancelShine();
                }
            });


            // The card is the screen's short side less 30dp wide, with a 330:190 aspect. For
            // example, a 1080px short side where 30dp is 90px gives 990px wide and 990 * 190 / 330
            // = 570px high.
            ConstraintLayout.LayoutParams cardViewLP = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
            cardViewLP.width = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPxWithAppContext(30F);
            cardViewLP.height = (int) ((float) cardViewLP.width * 190F / 330F);

            // The cast requires shineLineView's parent to be a FrameLayout. The strip matches the
            // card height at a 260:190 ratio, so a 570px card gives a 570 * 260 / 190 = 780px wide
            // strip.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shineLineView.getLayoutParams();
            lp.height = cardViewLP.height;
            lp.width = (int) ((float) lp.height * 260F / 190F);
        }

        /**
         * With shineStopped set, bind only cancels the queued restart and leaves every view as
         * last bound. Otherwise it restarts the sweep, fills nickname and portrait from
         * PersonalInfoHandler, and applies one of three styles: VIP, SVIP outside India, or SVIP
         * in India.
         */
        public void bind() {
            if (shineStopped) {
                stopShine();
                return;
            }
            startShine();

            nickTv.setText(PersonalInfoHandler.getUserInfo().getNickName());
            ImageLoader.with(profileIv).scaleType(ScalingUtils.ScaleType.CENTER_CROP).load(PersonalInfoHandler.getUserInfo().getPortraitUrl());

            svipParamsView.setVisibility(isVip ? View.GONE : View.VISIBLE);
            vipParamsView.setVisibility(isVip ? View.VISIBLE : View.GONE);
            timeTitleTv.setTextColor(Color.parseColor(isVip ? "#616161" : "#ffffff"));
            vipLabelIv.setImageResource(isVip ? R.drawable.vip_icon : R.drawable.svip_icon);

            ConstraintLayout.LayoutParams profileLayoutParams = (ConstraintLayout.LayoutParams) profileIv.getLayoutParams();
            ConstraintLayout.LayoutParams guideLineLayoutParams = (ConstraintLayout.LayoutParams) guideLineView.getLayoutParams();
            if (isVip) {
                vipParamsTv.setText("2 " + mContext.getString(R.string.membership_svip_item));
                timeTv.setText(PersonalInfoHandler.getUserInfo().getVipEndTimeStr());

                applyColors(Color.parseColor("#616161"), Color.parseColor("#664a16"), R.drawable.bg_vip_detail_manager_border, R.drawable.vip_vip_card_ind_bg);

                profileIv.setBackground(null);
                profileLayoutParams.width = ScreenUtils.dpToPxWithAppContext(70F);
                profileLayoutParams.height = profileLayoutParams.width;
                profileLayoutParams.leftMargin = ScreenUtils.dpToPxWithAppContext(20F);
                profileLayoutParams.topMargin = ScreenUtils.dpToPxWithAppContext(26F);
                profileIv.setPadding(0, 0, 0, 0);

                guideLineLayoutParams.leftMargin = ScreenUtils.dpToPxWithAppContext(15F);


            } else {
                String region = PersonalInfoHandler.getUserInfo().region;
                svipDesignTv.setText("5 " + mContext.getString(R.string.membership_svip_item));

                // Refund figures appear only once detailInfo is loaded with userRole 2 or 3;
                // otherwise both texts keep what they showed before.
                if (detailInfo != null && (detailInfo.userRole == 2 || detailInfo.userRole == 3)) {
                    svipPropertyTv.setText(String.valueOf(detailInfo.firstRefund));
                    svipLoginTv.setText(String.valueOf(detailInfo.dailyRefund));
                }

                timeTv.setText(PersonalInfoHandler.getUserInfo().getSVipEndTimeStr());

                // A region other than India, null included, takes the first style, since
                // equalsIgnoreCase returns false for null.
                if (!VipItemConfig.REGION_INDIA.equalsIgnoreCase(region)) {
                    applyColors(Color.parseColor("#caac73"), Color.parseColor("#caac73"), R.drawable.bg_svip_tw_detail_manager_border, R.drawable.vip_svip_card_tw_bg);
                    profileIv.setBackgroundResource(R.drawable.personal_border_svip_tw);
                } else {
                    applyColors(Color.parseColor("#664a16"), Color.parseColor("#664a16"), R.drawable.bg_svip_detail_manager_border, R.drawable.vip_svip_card_bg);
                    profileIv.setBackgroundResource(R.drawable.personal_border_svip);
                }

                // The SVIP portrait is 106dp square with 19dp padding on every side, leaving 106 -
                // 2 * 19 = 68dp for the image inside the border drawable.
                profileLayoutParams.width = ScreenUtils.dpToPxWithAppContext(106F);
                profileLayoutParams.height = profileLayoutParams.width;
                profileLayoutParams.leftMargin = ScreenUtils.dpToPxWithAppContext(7F);
                profileLayoutParams.topMargin = ScreenUtils.dpToPxWithAppContext(16F);
                int topBottomPadding = ScreenUtils.dpToPxWithAppContext(19F);
                int leftRightPadding = topBottomPadding;
                profileIv.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);

                guideLineLayoutParams.leftMargin = ScreenUtils.dpToPxWithAppContext(6F);

                shineLineView.setAlpha(0.6f);
            }

        }

        /**
         * nickColor covers the nickname and all six SVIP figure and caption texts; contentColor
         * covers the end-time and manager texts.
         */
        private void applyColors(@ColorInt int nickColor, @ColorInt int contentColor, @DrawableRes int managerBg, @DrawableRes int cardViewBg) {
            nickTv.setTextColor(nickColor);

            timeTv.setTextColor(contentColor);

            managerTv.setTextColor(contentColor);

            cardView.setBackgroundResource(cardViewBg);

            managerTv.setBackgroundResource(managerBg);

            svipPropertyTv.setTextColor(nickColor);
            svipPropertyDescTv.setTextColor(nickColor);

            svipLoginTv.setTextColor(nickColor);
            svipLoginDescTv.setTextColor(nickColor);

            svipDesignTv.setTextColor(nickColor);
            svipDesignDescTv.setTextColor(nickColor);

        }


        @OnClick(R.id.svip_detail_manager_tv) public void onClickManager() {
            MeMeGoTo.startGotoSimple(mContext, SVipManagerFragment.class.getName());
        }

        /**
         * Each call replaces any running sweep. The strip slides from -250dp to +360dp over 2000ms
         * after a 500ms delay and plays twice through one repeat, so a pass lasts 500 + 2 * 2000 =
         * 4500ms. On end it snaps back and queues a restart 4000ms later, which makes a cycle of
         * about 8.5s until shineStopped is set.
         */
        public void startShine() {
            cancelShine();
            shineLineView.clearAnimation();
            ObjectAnimator shineAnimator = ObjectAnimator.ofFloat(shineLineView, ImageView.TRANSLATION_X,
                    -ScreenUtils.dpToPxWithAppContext(250F), ScreenUtils.dpToPxWithAppContext(360F));
            shineAnimator.setDuration(2000);
            shineAnimator.setRepeatCount(1);
            shineAnimator.setStartDelay(500);
            runningShineAnimator = shineAnimator;
            shineAnimator.start();
            shineAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (shineLineView != null) {
                        shineLineView.setTranslationX(-ScreenUtils.dpToPxWithAppContext(250F));
                    }
                    if (mHandler != null) {
                        // Clearing first keeps at most one restart queued.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(11, 4000);
                    }
                }
            });
        }

        /**
         * Only drops the queued restart; an animator that is already running plays on until
         * cancelShine is called.
         */
        public void stopShine() {
            mHandler.removeCallbacksAndMessages(null);
        }

        /**
         * Listeners are removed before cancel because cancel also fires onAnimationEnd, which
         * would otherwise queue a new restart.
         */
        private void cancelShine() {
            if (runningShineAnimator != null) {
                runningShineAnimator.removeAllListeners();
                runningShineAnimator.cancel();
                runningShineAnimator = null;
            }
        }

    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_bottom_svip_help_tv) TextView helpTv;

        public BottomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            helpTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }


        @OnClick(R.id.item_bottom_svip_help_tv) public void onClickHelp() {
            // The cast requires the adapter to have been built with an Activity context; any other
            // Context throws ClassCastException here.
            VipViewHelper.openFaq((Activity) mContext);
        }
    }

    /**
     * Title row; it binds nothing, so the row shows its inflated layout unchanged.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View v) {
            super(v);
        }

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_item_svip_icon_iv) ImageView iconView;
        @BindView(R.id.item_item_svip_tile_tv) TextView titleView;
        @BindView(R.id.item_item_svip_desc_tv) TextView descView;

        @BindView(R.id.item_item_svip_right_view) LinearLayout rightView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets the privilege's icon and title, hides the description and gives the right-hand
         * container a 5dp left margin. The cast requires rightView's parent to be a LinearLayout.
         */
        public void bind(PrivilegeInfo info) {
            if (info == null) {
                return;
            }

            iconView.setImageResource(info.iconRes);
            titleView.setText(info.title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightView.getLayoutParams();
            descView.setVisibility(View.GONE);
            layoutParams.leftMargin = ScreenUtils.dpToPxWithAppContext(5F);

        }
    }

    public class BuyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.svip_buy_tv) TextView buyTv;

        /**
         * Stored on each bind so that onClickBuy reports the value for this row.
         */
        boolean renew;

        public BuyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * VIP users get vipgot_renewbutton on renew rows and vipgot_svipbutton on the others;
         * non-VIP users get svipgot_renewbutton on both.
         */
        public void updateButtonText(boolean renew) {
            this.renew = renew;
            if (isVip) {
                buyTv.setText(renew ? R.string.vipgot_renewbutton : R.string.vipgot_svipbutton);
            } else {
                buyTv.setText(R.string.svipgot_renewbutton);
            }

        }

        @OnClick(R.id.svip_buy_tv) public void onClickBuy() {
            if (buyListener != null) {
                // The listener receives the inverse of renew: false from a type 3 row and true
                // from a type 5 row. A click with no listener set does nothing.
                buyListener.onClick(!renew);
            }
        }
    }


}
