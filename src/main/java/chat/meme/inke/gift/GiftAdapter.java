/*
 * A RecyclerView adapter that shows gift items in a grid and keeps each row in step with download
 * progress, free-gift countdowns and bag-gift counts. onBindViewHolder clears the icon's draw
 * handler and then calls bind or bindBagGift. bind fills the description, selection border and
 * icon, sets the click listener, and registers the holder's progress listener with GiftHandler and
 * its helper listener with GiftAdapterHelper. Those listeners are called back later by id, ignore
 * events for other gifts and update the row in place. Removing an expired bag gift edits the
 * shared list and notifies the adapter directly.
 */
package chat.meme.inke.gift;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.view.GiftDesView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.utils.ApngUtil;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.BadgeDrawable;
import chat.meme.inke.view.CircleProgress;
import chat.meme.inke.view.GiftProgressBar;
import chat.meme.inke.view.GridBorderView;
import chat.meme.inke.view.towwayview.SpannableGridLayoutManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {

    public interface GiftOnItemClickListener {
        void onItemClick(GiftItem3 item, View view, int position);
    }

    /**
     * This holds the caller's own list reference, and onRemoveBagGiftNotify removes entries from
     * it directly.
     */
    private List<GiftItem3> gifts;
    private Context context;

    private boolean compactLayout;
    /**
     * Defaults to false. While false, bind resizes the icon and, in compact layout, sets the grid
     * span for each gift.
     */
    private boolean fixedIconSize = !true;
    private GiftViewModel viewModel;
    private GiftOnItemClickListener itemClickListener;

    public GiftAdapter(Context context, List<GiftItem3> gifts, boolean compactLayout) {
        this.context = context;
        this.gifts = gifts;
        this.compactLayout = compactLayout;
        // The context must be a FragmentActivity. It is cast here to share the activity-scoped
        // GiftViewModel, which updateCountDown reads to find the currently selected gift.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(GiftViewModel.class);
    }

    public GiftAdapter(Context context, List<GiftItem3> gifts, boolean compactLayout, boolean fixedIconSize) {
        this.context = context;
        this.gifts = gifts;
        this.compactLayout = compactLayout;
        this.fixedIconSize = fixedIconSize;
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(GiftViewModel.class);
    }

    public void setItemClickListener(GiftOnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.gift_item, parent, false);
        return new GiftHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
        GiftItem3 gift = gifts.get(position);
        // The draw handler is cleared before binding so a recycled holder never draws for its
        // previous gift.
        if (holder.giftIcon != null) {
            holder.giftIcon.setDrawHandler(null);
        }
        // bindBagGift runs bind first and then overrides the price, the title and the count views.
        if (!gift.isBagGift) {
            holder.bind(gift, position);
        } else {
            holder.bindBagGift(gift, position);
        }
    }

    public class GiftHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.gift_icon)
        public BigGiftAnimView giftIcon;

        @BindView(R.id.gift_border)
        public GridBorderView comboView;

        @BindView(R.id.gift_progress)
        public GiftProgressBar giftProgress;

        @BindView(R.id.tv_gift_badge)
        public TextView giftBadge;

        @BindView(R.id.count_down_time)
        public CircleProgress countDownView;

        @BindView(R.id.tv_free_badge)
        public TextView freeBubbleView;

        @BindView(R.id.gift_desc)
        public GiftDesView giftDesc;

        /**
         * Set at the start of every bind. All listener callbacks compare incoming ids against it,
         * so they always refer to the gift the row currently shows.
         */
        public GiftItem3 gift;

        public GiftHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            setupItemLayout();
        }

        /**
         * Rows are square. Compact rows are a fifth of the screen's short side; other rows are a
         * quarter of it minus short side / 13.5. For a 1080 short side, compact gives 216, and the
         * other layout gives margin 80 and width 270 - 80 = 190.
         */
        private void setupItemLayout() {
            // The cast needs the row to have been inflated against the RecyclerView parent. In
            // compact layout, updateGridSpan later casts the same params to
            // SpannableGridLayoutManager.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (compactLayout) {
                params.width = ScreenUtils.getScreenShortSide() / 5;
                params.height = params.width;
            } else {
                int margin = (int) (ScreenUtils.getScreenShortSide() / 13.5);
                params.width = ScreenUtils.getScreenShortSide() / 4 - margin;
                params.height = params.width;
            }
            itemView.setLayoutParams(params);

            // The countdown circle is (row width + 20) / 2 on each side. A 216 pixel row gives
            // (216 + 20) / 2 = 118.
            RelativeLayout.LayoutParams countDownViewLayoutParams = (RelativeLayout.LayoutParams) countDownView.getLayoutParams();
            countDownViewLayoutParams.width = (itemView.getLayoutParams().width + 20) / 2;
            countDownViewLayoutParams.height = countDownViewLayoutParams.width;
            countDownViewLayoutParams.topMargin = 10;
            countDownView.setLayoutParams(countDownViewLayoutParams);
        }

        void bind(final GiftItem3 giftItem, final int position) {
            this.gift = giftItem;
            // A null gift leaves the views as they were, although gift has already been set to
            // null.
            if (giftItem == null) {
                return;
            }

            boolean isVCurrency = "vcurrency".equals(giftItem.currency);

            comboView.setVisibility(View.VISIBLE);

            giftDesc.setSmallIconVisible(View.VISIBLE);
            giftDesc.setGiftSmallIcon(isVCurrency ? R.drawable.ic_mbean_heart : R.drawable.ic_m_bean_s);
            giftDesc.setGiftPrice(String.valueOf(giftItem.values));
            giftDesc.setGiftTitle(giftItem.getDescriptionTitle(null));

            comboView.setChecked(giftItem.isChecked());
            refreshGiftIcon();

            // A click toggles the checked state and reports the item only when all three readiness
            // checks (apng, small, preview) pass and the gift is not a banner gift. A banner gift
            // is reported without toggling once its small image is ready. Any other click is
            // ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GiftAdapter.this.itemClickListener == null) {
                        return;
                    }
                    if (giftItem.isApngReady() && giftItem.isSmallReady() && giftItem.isPreviewReady() && !giftItem.isBannerGift) {
                        giftItem.setChecked(!giftItem.isChecked());
                        GiftAdapter.this.itemClickListener.onItemClick(giftItem, v, position);
                    }
                    if (giftItem.isBannerGift && giftItem.isSmallReady()) {
                        GiftAdapter.this.itemClickListener.onItemClick(giftItem, v, position);
                    }
                }
            });

            updateFreeGiftBadge();

            // The bar hides once the needed assets are ready: all three for a normal gift, or only
            // the small image for a banner gift.
            boolean readyBoth = giftItem.isApngReady() && giftItem.isSmallReady() && giftItem.isPreviewReady();
            boolean readyOne = giftItem.isSmallReady() && giftItem.isBannerGift;
            giftProgress.setVisibility((readyBoth || readyOne) ? View.GONE : View.VISIBLE);
            registerProgressListeners();

            // A big gift's icon gets four times the row's width and height, so a 190 pixel row
            // gives a 760 by 760 icon.
            if (fixedIconSize == false) {
                updateGridSpan();
                if (itemView.getLayoutParams() != null && giftIcon.getLayoutParams() != null) {
                    int itemWidth = itemView.getLayoutParams().width;
                    int itemHeight = itemView.getLayoutParams().height;
                    giftIcon.getLayoutParams().width = giftItem.isBigGift ? itemWidth * 4 : itemWidth;
                    giftIcon.getLayoutParams().height = giftItem.isBigGift ? itemHeight * 4 : itemHeight;
                }
            }
        }

        /**
         * In compact layout, big gifts take a 2 by 2 cell block and all others 1 by 1. The params
         * are set again only when the span changes, which avoids an extra layout pass.
         */
        private void updateGridSpan() {
            giftDesc.setIsBannerGift(gift.isBannerGift);

            if (!compactLayout) {
                return;
            }
            giftDesc.setIsBigGift(gift.isBigGift);
            boolean isBigGift = gift.isBigGift;
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            int colSpan = isBigGift ? 2 : 1;
            int rowSpan = isBigGift ? 2 : 1;
            if (lp.colSpan != colSpan || lp.rowSpan != rowSpan) {
                lp.colSpan = colSpan;
                lp.rowSpan = rowSpan;
                itemView.setLayoutParams(lp);
            }
        }

        /**
         * For free gifts only, the badge and price icon are hidden and free-gift text is shown in
         * a fixed color. The stored record then decides whether the count bubble or the countdown
         * is shown.
         */
        private void updateFreeGiftBadge() {
            if (!gift.isFreeGift) {
                return;
            }

            giftBadge.setVisibility(View.GONE);
            giftDesc.setSmallIconVisible(View.GONE);
            giftDesc.setGiftPrice(context.getString(R.string.free_gift), -14054);

            FreeGiftRecord record = GiftHandler.getInstance().getFreeGiftState((int) gift.id);
            GiftAdapterHelper.FreeGiftState state = GiftAdapterHelper.getInstance().computeFreeGiftState(record, gift);
            if (state == null || record == null) {
                return;
            }

            // The current time is converted to whole seconds before the comparison, so
            // state.endTime is compared in seconds.
            boolean inTime = state.endTime > (int) (System.currentTimeMillis() / 1000L);
            boolean compose = record.getCount() >= gift.freeItem.dayNum;

            // If the end time has passed and the record's count is still below freeItem.dayNum,
            // the bubble shows the remaining count; for example, count 2 with dayNum 3 shows it.
            // If the end time has not yet passed and the count is below dayNum, neither branch
            // runs and the views keep their earlier state.
            if (!inTime && !compose) {
                freeBubbleView.setVisibility(View.VISIBLE);
                freeBubbleView.setText(String.valueOf(state.remainingCount));
            }
            // Once the count reaches dayNum, the countdown replaces the bubble and its progress
            // ring is hidden.
            if (compose) {
                countDownView.setVisibility(View.VISIBLE);// 变为计时器
                freeBubbleView.setVisibility(View.GONE);
                countDownView.hideProgress();// 隐藏计时器的进度圈
            }
        }


        /**
         * Each gift uses three progress keys: id for the apng, id + 100 for the preview and id +
         * 200 for the small image, so gift 7 uses 7, 107 and 207. The listener is added for each
         * asset that is not ready and removed for each one that is. progressListener reverses
         * these offsets, and the helper listener is added on every bind.
         */
        private void registerProgressListeners() {
            if (!gift.isApngReady()) {
                GiftHandler.getInstance().addProgressListener((int) gift.id, progressListener);
            } else {
                GiftHandler.getInstance().removeProgressListener((int) gift.id, progressListener);
            }

            if (!gift.isPreviewReady()) {
                GiftHandler.getInstance().addProgressListener((int) (gift.id + 100), progressListener);
            } else {
                GiftHandler.getInstance().removeProgressListener((int) (gift.id + 100), progressListener);
            }

            if (!gift.isSmallReady()) {
                GiftHandler.getInstance().addProgressListener((int) (gift.id + 200), progressListener);
            } else {
                GiftHandler.getInstance().removeProgressListener((int) (gift.id + 200), progressListener);
            }
            GiftAdapterHelper.getInstance().addListener((int) gift.id, giftHelperListener);
        }

        /**
         * Redraws the icon through the gift and then the badge. It is called on bind, on a
         * selection change and when downloads finish.
         */
        private void refreshGiftIcon() {
            gift.showGiftIcon(giftIcon, context, apngAnimListener, false);
            refreshBadge();
        }

        /**
         * The badge shows only when the localized description has badge text and the gift has a
         * badgeColor. Color.parseColor throws IllegalArgumentException for a string it cannot
         * parse.
         */
        private void refreshBadge() {
            if (gift.getDescriptionNotDefaultLanguage(LocaleUtils.getLocaleString()) == null) {
                giftBadge.setVisibility(View.GONE);
                return;
            }
            String badgeText = gift.getDescriptionNotDefaultLanguage(LocaleUtils.getLocaleString()).badge_text;
            if (TextUtils.isEmpty(badgeText) || TextUtils.isEmpty(gift.badgeColor)) {
                giftBadge.setVisibility(View.GONE);
            } else {
                showBadge(badgeText, Color.parseColor(gift.badgeColor));
            }
        }

        // 商店背包礼物
        void bindBagGift(GiftItem3 giftItem3, final int position) {
            if (giftItem3 == null) {
                return;
            }
            // bind runs first so the click, progress and listener setup match normal gifts; the
            // lines after it override the views bind filled.
            bind(giftItem3, position);

            boolean isGiftFlag = giftItem3.isGiftFlag;
            // For fragment items, the icon loads from the local fragment picture when that file
            // exists, and from fragmentImg otherwise.
            if (isGiftFlag) {
                String path = giftItem3.getFragPicPath();
                if (!new File(path).exists()) {
                    path = giftItem3.fragmentImg;
                }
                ImageLoader.with(giftIcon).load(path);
            }

            // Bag gifts never show the free-gift countdown or bubble. Their price shows the
            // quantity as "x" plus the count, for example x3.
            countDownView.setVisibility(View.GONE);
            freeBubbleView.setVisibility(View.GONE);
            giftDesc.setSmallIconVisible(View.GONE);
            giftDesc.setGiftPrice("x" + giftItem3.count, -42646);
            giftDesc.setGiftTitle(isGiftFlag
                    ? giftItem3.getDescriptionFragTitle(null)
                    : giftItem3.getDescriptionTitle(null));
        }

        /**
         * Shows a days-left badge only for a checked, non-fragment bag gift whose end day is zero
         * or more. Zero uses time_th; any other value fills remaining_th with the number, so 5
         * gives remaining_th with "5".
         */
        private void updateBagGiftBadge(GiftItem3 giftItem3) {
            if (giftItem3 == null || !giftItem3.isBagGift) {
                return;
            }
            if (giftItem3.isGiftFlag || !giftItem3.isChecked()) {
                return;
            }
            int endDay = giftItem3.getBagGiftEndDay();
            if (endDay < 0) {
                return;
            }
            String endDayStr = endDay == 0 ? context.getString(R.string.time_th)
                    : context.getString(R.string.remaining_th, String.valueOf(endDay));
            int color = Color.parseColor("#ffc91a");
            showBadge(endDayStr, color);
        }

        /**
         * Each call creates and tints a new BadgeDrawable and sets it as the text view's
         * background.
         */
        private void showBadge(String text, int color) {
            giftBadge.setVisibility(View.VISIBLE);
            BadgeDrawable badgeDrawable = new BadgeDrawable();
            badgeDrawable.setColor(color);
            giftBadge.setText(text);
            giftBadge.setBackgroundDrawable(badgeDrawable);
        }

        /**
         * Hides both free-gift views for non-free gifts. During a countdown, the send button is
         * disabled only when this gift is checked and the view model has no selected gift or has
         * this one. On error the bubble comes back and the panel's gift button is refreshed.
         * Otherwise the countdown stays visible without its ring and send is disabled for a
         * checked gift.
         */
        void updateCountDown(boolean isCountDowning, boolean occurError) {
            if (!gift.isFreeGift) {
                freeBubbleView.setVisibility(View.GONE);
                countDownView.setVisibility(View.GONE);
                return;
            }
            boolean sendButtonStateChengEnable = (viewModel == null || viewModel.getGiftItem() == null)
                    || viewModel.getGiftItem().id == gift.id;
            if (isCountDowning) {
                countDownView.setVisibility(View.VISIBLE);
                if (gift.isChecked() && sendButtonStateChengEnable) {
                    GiftPanel.getDefault().updateSendButton(false);
                }
            } else if (occurError) {
                countDownView.setVisibility(View.GONE);
                freeBubbleView.setVisibility(View.VISIBLE);
                if (gift.isChecked()) {
                    GiftPanel.getDefault().refreshGiftButton();
                }
            } else {
                freeBubbleView.setVisibility(View.GONE);
                countDownView.setVisibility(View.VISIBLE);
                countDownView.hideProgress();
                if (gift.isChecked()) {
                    GiftPanel.getDefault().updateSendButton(false);
                }
            }
        }

        ApngUtil.ApngAnimListener apngAnimListener = new ApngUtil.ApngAnimListener() {
            @Override
            public void onStop() {
            }

            // A failed animation falls back to the default gift drawable.
            @Override
            public void onError() {
                if (giftIcon != null) {
                    giftIcon.setImageResource(R.drawable.ic_gift_n);
                }
            }
        };

        NetworkUtils.ProgressListener progressListener = new NetworkUtils.ProgressListener() {
            @Override
            public void onProgress(int id, int progress) {
                // Assets that are already ready count as 100, and banner gifts also count their
                // apng and preview as 100.
                int apngProgress = (gift.isApngReady() || gift.isBannerGift) ? 100 : 0;
                int previewProgress = (gift.isPreviewReady() || gift.isBannerGift) ? 100 : 0;
                int smallProgress = gift.isSmallReady() ? 100 : 0;

                // The first matching key wins. Ids for other gifts, or for assets that are already
                // ready, end here with no change.
                if (gift.id == id && !gift.isApngReady()) {
                    apngProgress = progress;
                } else if (gift.id == (id - 100) && !gift.isPreviewReady()) {
                    previewProgress = progress;
                } else if (gift.id == (id - 200) && !gift.isSmallReady()) {
                    smallProgress = progress;
                } else {
                    return;
                }
                if (GiftHolder.this.giftProgress == null) {
                    return;
                }
                // The bar shows the average of the three values. Apng 100, preview 50 and small 0
                // gives (150 / 300) * 100 = 50.
                int averageProgress = (int) (((apngProgress + previewProgress + smallProgress) / 300d) * 100);
                // Values at or below the current progress are ignored, so the bar never moves
                // backward.
                if (averageProgress <= giftProgress.getProgress()) {
                    return;
                }
                giftProgress.setVisibility(View.VISIBLE);
                giftProgress.setProgress(averageProgress);
            }

            @Override
            public void onFinish(int id) {
                // A banner gift with its small image ready refreshes the icon and hides the bar.
                // Otherwise, if any of the three assets is not ready, only the icon is refreshed.
                // Once all three are ready, only the bar is hidden.
                boolean onlySmallFinish = gift.isSmallReady() && gift.isBannerGift;
                boolean allFinish = !(gift.isApngReady() && gift.isPreviewReady() && gift.isSmallReady());

                if (onlySmallFinish) {
                    refreshGiftIcon();
                    giftProgress.setVisibility(View.GONE);
                } else if (allFinish) {
                    refreshGiftIcon();
                } else {
                    if (GiftHolder.this.giftProgress == null) {
                        return;
                    }

                    GiftHolder.this.giftProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int id) {
                // On failure the listener detaches from that key and the bar drops to 0. A later
                // bind adds it again if the asset is still not ready.
                GiftHandler.getInstance().removeProgressListener(id, this);
                if (GiftHolder.this.giftProgress == null) {
                    return;
                }
                GiftHolder.this.giftProgress.setProgress(0);
            }
        };

        GiftAdapterHelper.IGiftHelperListener giftHelperListener = new GiftAdapterHelper.IGiftHelperListener() {
            @Override
            public void onFreeGiftStateChange(int id, int leftSecond, int totalSeconds, int count, boolean isCountDowning, boolean occurError) {
                if (id != gift.id) {
                    return;
                }
                giftBadge.setVisibility(View.GONE);
                giftDesc.setSmallIconVisible(View.GONE);
                giftDesc.setGiftPrice(context.getString(R.string.free_gift), -14054);

                // The maximum is totalSeconds in milliseconds, so 60 seconds gives 60000.
                countDownView.setMaxProgress((int) TimeUnit.SECONDS.toMillis(totalSeconds));
                countDownView.setProgress(leftSecond, "s");
                freeBubbleView.setText(String.valueOf(count));
                updateCountDown(isCountDowning, occurError);
                // This runs after updateCountDown, which may hide the bubble. During a countdown
                // the bubble is shown again whenever more than one is left, for example a count of
                // 2.
                if (isCountDowning && count > 1) {
                    freeBubbleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBagGiftCountNotify(int id, int count, int deadLineDay) {
                // Entries are matched on id and end day together, and only non-fragment bag gifts
                // react.
                if (id != gift.id
                        || deadLineDay != gift.getBagGiftEndDay()
                        || !gift.isBagGift
                        || gift.isGiftFlag) {
                    return;
                }
                giftDesc.setGiftPrice("x" + count);
            }

            @Override
            public void onRemoveBagGiftNotify(int id, int deadLineDay) {
                long giftId = id;
                if (giftId != gift.id
                        || deadLineDay != gift.getBagGiftEndDay()
                        || !gift.isBagGift
                        || gift.isGiftFlag) {
                    return;
                }
                // Removes the first entry that matches the id, the end day and the bag and
                // fragment flags. It notifies that position and tells GiftHandler to drop the bag
                // gift. If the list is then empty, an ObjectEvent with true is posted.
                Iterator<GiftItem3> iterator = gifts.iterator();
                while (iterator.hasNext()) {
                    GiftItem3 item3 = iterator.next();
                    if (item3 != null && item3.id == giftId && !item3.isGiftFlag
                            && item3.isBagGift && deadLineDay == item3.getBagGiftEndDay()) {
                        // The index is read before iterator.remove so that notifyItemRemoved gets
                        // the entry's old position.
                        int position = gifts.indexOf(item3);
                        iterator.remove();
                        notifyItemRemoved(position);
                        GiftHandler.getInstance().removeBagGift(item3.getBagGiftId());
                        break;
                    }
                }
                if (gifts.isEmpty()) {
                    EventBus.getDefault().post(new Events.ObjectEvent(true));
                }
            }

            @Override
            public void onItemSelected(GiftItem3 giftItem3, boolean isChecked, boolean isCountDowning, boolean occurError) {
                // Matches on id, bag flag, fragment flag and end day, so only the identical entry
                // reacts. The row then copies the checked state into both the border and the item.
                if (gift.id != giftItem3.id
                        || gift.isBagGift != giftItem3.isBagGift
                        || gift.isGiftFlag != giftItem3.isGiftFlag
                        || gift.getBagGiftEndDay() != giftItem3.getBagGiftEndDay()) {
                    return;
                }
                comboView.setChecked(isChecked);
                gift.setChecked(isChecked); // 设置是否选中了礼物
                refreshGiftIcon();
                // This runs after refreshGiftIcon so the days-left badge replaces any description
                // badge that refreshBadge set.
                updateBagGiftBadge(giftItem3);
                updateCountDown(isCountDowning, occurError);
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return gifts == null ? 0 : gifts.size();
    }
}
