/*
 * Shows one ViewPager page of gifts as a vertical grid and turns taps into gift selection. A tap
 * goes through fixed checks in order. A noble gift above the user's level opens a dialog. A
 * speed-card bag item goes to the flash controller. A banner gift opens its link. Any other gift
 * is stored in the shared GiftViewModel, broadcast through GiftAdapterHelper.selectGift, and may
 * show a global-tips bubble. While attached, the view listens on EventBus and redraws free-gift
 * cells when their state event arrives.
 */
package chat.meme.inke.gift;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivity;
import chat.meme.inke.operate_activity.cere2018.CereBagItem;
import chat.meme.inke.operate_activity.cere2018.CereFlashController;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.towwayview.SpannableGridLayoutManager;
import chat.meme.inke.view.towwayview.TwoWayView;
import chat.meme.inke.view.towwayview.core.TwoWayLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftChildTabView extends TwoWayView {

    private List<GiftItem3> items;
    private List<GiftItem3> gifts;
    private boolean isWide;
    public GiftAdapter adapter;
    private ViewPager viewPager;
    private GiftViewModel viewModel;

    /**
     * Both dialog buttons use this listener and dismiss the dialog, but only the positive one
     * opens the nobility detail screen. The intent is started from the application context, which
     * Android allows only with FLAG_ACTIVITY_NEW_TASK.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (getContext()==null)
                return;
                Intent intent = new Intent(getContext(), NobilityDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StreamingApplication.getContext().startActivity(intent);
            }
        }
    };


    /**
     * The context must be a FragmentActivity or the cast fails. Because the view model comes from
     * that activity, every page in the activity shares one GiftViewModel.
     */
    public GiftChildTabView(Context context, List<GiftItem3> gifts, boolean isWide, ViewPager viewPager) {
        super(context);
        setHasFixedSize(true);
        this.gifts = gifts;
        this.isWide = isWide;
        this.viewPager = viewPager;
        viewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(GiftViewModel.class);
        setupView();
    }

    private void setupView() {
        // The adapter works on a copy of the given list, so later changes to the caller's list do
        // not alter this page.
        items = new ArrayList<>(gifts);
        adapter = new GiftAdapter(getContext(), items, isWide);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        setLayoutManager(layoutManager);
        addSpacing();
        setAdapter(adapter);
        adapter.setItemClickListener(new GiftAdapter.GiftOnItemClickListener() {
            @Override
            public void onItemClick(final GiftItem3 giftItem, View view, int position) {
                if (isNobleGift(giftItem)) {
                    // A noble gift is blocked only when the user's level is below the gift's. For
                    // example, level 3 tapping a level-5 gift shows the dialog and stops.
                    int nobleLv = PersonalInfoHandler.getUserInfo().getNoble();
                    if (!isNobleAllowed(nobleLv, giftItem)) {
                        showNobleDialog(giftItem);
                        return;
                    }
                }
                // Speed-card bag items are never selected. The controller stored under
                // "activity_flash" uses them, and outside LiveShowActivity the tap does nothing.
                if (giftItem instanceof CereBagItem) {
                    Context context = getContext();
                    if (context instanceof LiveShowActivity) {
                        CereFlashController flashController = (CereFlashController) ((LiveShowActivity) context).actionHandlers.get("activity_flash");
                        if (flashController != null) {
                            flashController.useSpeedCard((CereBagItem) giftItem, true);
                        }
                    }
                    return;
                }
                if (handleBannerGift(giftItem)) {
                    return;
                }
                onGiftChecked(giftItem);
                showGlobalTips(giftItem, view);
            }

        });
    }

    //处理banner送礼物
    private boolean handleBannerGift(GiftItem3 item) {
        // A banner gift is handled by routing its bannerUrl through SchemaRouter and returning
        // true, so the caller skips selection.
        if (!item.isBannerGift) {
            return false;
        }
        SchemaRouter.handleSchema(getContext(), item.bannerUrl);
        return true;
    }

    private void addSpacing() {
        ItemDecoration itemDecoration = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the narrow grid gets a 6 dp gap under each cell.
                if (!isWide) {
                    outRect.bottom = ScreenUtils.dpToPxWithAppContext(6f);
                }
            }
        };
        addItemDecoration(itemDecoration);
    }

    private void showGlobalTips(GiftItem3 item, View view) {
        // Gifts whose animation is not ready, and bag gifts, leave the bubble unchanged. For other
        // gifts, the bubble shows when the gift is checked, allows tips and has tip text in the
        // device language; otherwise it is hidden.
        if (!item.isApngReady() || item.isBagGift) {
            return;
        }

        GiftPanel panel = GiftPanel.getDefault();
        String globalTips = item.getDescription(LocaleUtils.getLanguageCode(StreamingApplication.getContext())).globalTips;

        if (!item.showGlobalTips || TextUtils.isEmpty(globalTips) || !item.isChecked()) {
            panel.toggleBubble(false, null, null);
            return;
        }

        panel.ensureBubbleWindow();
        panel.toggleBubble(true, view, globalTips);
    }

    /**
     * Each page item is compared with each snapshot on gift id, gift flag, bag flag and bag end
     * day. A match is deselected through GiftAdapterHelper and removed from the passed list, so
     * each snapshot clears at most one item.
     */
    public void removeGiftsMatching(List<GiftViewModel.GiftSnapshot> needRemove) {
        if (items == null || items.isEmpty()) return;

        for (int i = 0; i < items.size(); i++) {
            GiftItem3 item = items.get(i);
            Iterator<GiftViewModel.GiftSnapshot> iterator = needRemove.iterator();
            while (iterator.hasNext()) {
                GiftViewModel.GiftSnapshot next = iterator.next();
                if (item.id == next.giftId && item.isGiftFlag == next.isGiftFlag
                        && item.isBagGift == next.isBagGift && item.getBagGiftEndDay() == next.endDay) {
                    GiftAdapterHelper.getInstance().selectGift(item, false);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Snapshot matches are deselected before the tapped gift is handled. A checked gift is then
     * stored in the bag or normal slot by mode, and an unchecked one clears the active gift. After
     * that the panel, the helper listeners and the flash controller's tip are updated.
     */
    private void onGiftChecked(GiftItem3 giftItem) {
        if (viewModel.hasPendingSnapshots()) {
            removeGiftsMatching(viewModel.getSnapshots());
        }
        if (giftItem.isChecked()) {
            if (viewModel.isBagMode()) {
                viewModel.setBagGift(giftItem);
            } else {
                viewModel.setGiftItem(giftItem);
            }
        } else {
            viewModel.clearActive();
        }
        GiftPanel.getDefault().onGiftDataLoaded();
        GiftAdapterHelper.getInstance().selectGift(giftItem, giftItem.isChecked());
        Context context = getContext();
        if (context instanceof LiveShowActivity) {
            CereFlashController flashController = (CereFlashController) ((LiveShowActivity) context).actionHandlers.get("activity_flash");
            if (flashController != null) {
                flashController.showJinNiGiftTip(items, viewPager, giftItem);
            }
        }
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        // Wide pages use five columns, others four.
        int spanCount = isWide ? 5 : 4;
        return new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, spanCount, 2);
    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered
     * on attach. Every free-gift cell whose id equals the event value is redrawn.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFreeGiftStateChange(Events.FreeGiftStateChangedEvent event) {
        if (items == null || items.isEmpty() || event == null) return;

        for (int i = 0; i < items.size(); i++) {
            GiftItem3 item = items.get(i);
            if (item.id == event.value && item.isFreeGift && adapter != null) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Clears matched snapshots first, then posts this page's items and pager to other subscribers.
     */
    public void refreshAndPost() {
        if (viewModel != null) {
            removeGiftsMatching(viewModel.getSnapshots());
        }
        EventBus.getDefault().post(new Events.GiftListEvent(items, viewPager));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check stops a repeated attach from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showNobleDialog(GiftItem3 giftInfo) {
        try {
            if (getContext()==null)
                return;
            // The message uses the gift's noble level name, or a default made of two level names
            // when no gift is given. Any exception while building or showing the dialog is printed
            // and swallowed.
            String nobleName = StreamingApplication.getContext().getString(R.string.noble2) + "/" + StreamingApplication.getContext().getString(R.string.noble3);
            if (giftInfo != null) {
                nobleName = NobilityUtil.getNobleName(StreamingApplication.getContext(), giftInfo.nobleLevel);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.noble).setMessage(getContext().getString(R.string.noble_commontips, nobleName));
            builder.setPositiveButton(R.string.noble_commontips_yes, dialogListener).setNegativeButton(R.string.noble_commontips_no, dialogListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a noble gift whose required level the user meets or exceeds. Non-noble and
     * null gifts give false.
     */
    public boolean isNobleAllowed(int myNobleLv, GiftItem3 giftItem) {
        boolean allowed = false;
        if (giftItem == null) return allowed;
        if (giftItem.isNoble && myNobleLv >= giftItem.nobleLevel) {
            allowed = true;
        } else {
            allowed = false;
        }
        return allowed;
    }

    public boolean isNobleGift(GiftItem3 giftItem) {
        if (giftItem == null) {
            return false;
        }
        return giftItem.isNoble ? true : false;
    }
}
