/*
 * Shows the daily sign-in reward dialog. showSignIn inflates and binds the layout, and bindContent
 * fills a four-column grid adapter with the prize list and writes today's prize into the tip text.
 * Each of the two buttons dismisses the dialog. The go-live button opens either the anchor's
 * stream from DaySignInManager or a room from the cached hot feed, and hands special-type prizes
 * to the manager first; the I-know button may open DaySignInConfirmDialog instead. The activity is
 * held weakly, so each step rechecks it, and prize is only set once bindContent has run.
 */
package chat.meme.inke.day_signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.day_signin.adapter.DaySignInAdapter;
import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.day_signin.services.OnDaySignInAdapterListener;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class DaySignInDialog extends Dialog implements OnDaySignInAdapterListener {

    @BindView(R.id.day_sign_in_recyclerview)
    RecyclerView dayRecyclerView;
    @BindView(R.id.day_sign_in_tip_tv)
    TextView dayTipView;
    @BindView(R.id.day_sign_in_go_live_tv)
    TextView goLiveView;
    @BindView(R.id.day_sign_in_iknow_tv)
    TextView iKnowView;

    /**
     * Set by showSignIn before its checks, so it holds the last value passed even when the dialog
     * was not shown.
     */
    DaySignInBean.DataInfo dataInfo;
    /**
     * Weak reference, so every use checks get() for null before touching the activity.
     */
    WeakReference<Activity> activityRef;
    DaySignInAdapter adapter;

    /**
     * Today's prize, picked by updateCurrentPrize; it stays null until bindContent runs, or when
     * currentSignInfo is null.
     */
    DaySignInBean.SignPrizeInfo prize;

    public DaySignInDialog(@NonNull Context context) {
        super(context);
    }

    public DaySignInDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Sizes the window to the screen's short side by its long side, so it fills the screen in
     * portrait, dims what lies behind it by 0.6 and sets the open and close animation.
     */
    private void setupWindow() {
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = .6f;
        layoutParams.width = ScreenUtils.getScreenShortSide();
        layoutParams.height = ScreenUtils.getScreenLongSide();
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.Sign_In_Anim);
    }


    public void showSignIn(DaySignInBean.DataInfo dataInfo, Activity activity, boolean isStreaming) {
        activityRef = new WeakReference<Activity>(activity);

        this.dataInfo = dataInfo;
        // With no prizes there is nothing to render, so the dialog is never shown.
        if (dataInfo == null || dataInfo.prizeInfoList == null || dataInfo.prizeInfoList.isEmpty()) {
            return;
        }
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        {
            if (activityRef != null && activityRef.get() != null) {
                View layout = LayoutInflater.from(activityRef.get()).inflate(R.layout.day_sign_in, null);
                // Binding must come before bindContent, which writes into the bound views.
                ButterKnife.bind(this, layout);
                setContentView(layout);
                setupWindow();
                setCanceledOnTouchOutside(true);

                // Content is filled before show(), so the dialog does not appear with an empty
                // grid.
                bindContent(isStreaming);
                show();


                TraceUtils.traceCustomEvent("sign_show", 0, 0, null, null, 0, null);
            }
        }
    }

    private void bindContent(boolean isStreaming) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        // Four columns, so a seven-entry prize list lays out as rows of 4 and 3.
        dayRecyclerView.setLayoutManager(new GridLayoutManager(activityRef.get(), 4));
        adapter = new DaySignInAdapter(activityRef.get());
        dayRecyclerView.setAdapter(adapter);

        adapter.setData(dataInfo);
        adapter.setListener(this);

        updateCurrentPrize();

        // Types 3 and 4 set text only when ext has a "giftname" entry, while type 5 always does;
        // name "A" with count 3 gives "Ax3". Type 2 formats the count into get_exp and any other
        // type into get_wish. When no branch sets text, the layout's own text remains.
        if (prize != null) {
            if (prize.type == 3) {
                if (prize.ext != null && prize.ext.get("giftname") != null) {
                    dayTipView.setText(prize.name + "x" + prize.count);
                }
            } else if (prize.type == 4) {
                if (prize.ext != null && prize.ext.get("giftname") != null) {
                    dayTipView.setText(prize.name + "x" + prize.count);
                }
            } else if (prize.type == 5) {
                dayTipView.setText(prize.name + "x" +prize.count);
            } else if (prize.type == 2) {
                dayTipView.setText(activityRef.get().getString(R.string.get_exp, prize.count));
            } else {
                dayTipView.setText(activityRef.get().getString(R.string.get_wish, prize.count));
            }
        }

        // While streaming only the go-live button shows; otherwise only the I-know button shows.
        if (isStreaming) {
            iKnowView.setVisibility(View.GONE);
            goLiveView.setVisibility(View.VISIBLE);
        } else {
            iKnowView.setVisibility(View.VISIBLE);
            goLiveView.setVisibility(View.GONE);
        }
    }


    /**
     * userDay is 1-based, so userDay 3 picks prizeInfoList.get(2). It must lie in 1..list size, or
     * get throws.
     */
    private void updateCurrentPrize() {
        if (dataInfo.prizeInfoList != null && dataInfo.currentSignInfo != null) {
            prize = dataInfo.prizeInfoList.get(dataInfo.currentSignInfo.userDay - 1);
        }
    }


    @OnClick(R.id.day_sign_in_go_live_tv)
    public void onClickGoLiveRoom() {
        // Dismissed before any check, so the dialog closes even when no room can be opened.
        dismiss();

        if (activityRef != null && activityRef.get() != null) {
            long anchorId = DaySignInManager.getInstance().getAnchorId();
            // An anchor id of 0 falls back to a room taken from the cached "hot" feed.
            if (anchorId == 0) {
                List<StreamFeed> feeds = HotFeedManager.getInstance().getCachedFeeds("hot");
                // With no cached feed no room opens, but a special-type prize still gets its
                // confirm dialog.
                if (feeds == null || feeds.isEmpty()) {
                    if (prize != null && dataInfo.currentSignInfo != null && DaySignInBean.isSpecialType(prize.type)) {
                        showConfirmDialog(prize);
                    }
                    return;
                }
                // skip a leading new-type live room when another feed is available
                StreamFeed validFeed = null;
                // Example: feeds [A with newLiveRoomType 1, B] open B, while a list holding only A
                // still opens A.
                if (feeds.get(0).newLiveRoomType == 1 && feeds.size() >= 2) {
                    validFeed = feeds.get(1);
                } else {
                    validFeed = feeds.get(0);
                }
                if (validFeed != null) {

                    // Special-type prizes are stored on DaySignInManager before the room opens;
                    // ordinary prizes are not.
                    if (prize != null && dataInfo.currentSignInfo != null && DaySignInBean.isSpecialType(prize.type)) {
                        DaySignInManager.getInstance().setSignPrizeInfo(prize);
                    }

                    CommonUtils.startLiveRoom(activityRef.get(), validFeed,
                            "hot", 0, "hot", false);
                }
            } else {
                if (prize != null && dataInfo.currentSignInfo != null && DaySignInBean.isSpecialType(prize.type)) {
                    DaySignInManager.getInstance().setSignPrizeInfo(prize);
                }
                // Starts the anchor's stream through StreamService instead of picking a feed.
                StreamService.startStreamWithTime(activityRef.get(), anchorId, 1004, 0L);
            }
        }
    }

    /**
     * Logs the click with today's userDay. Then, for a special-type prize, it shows the confirm
     * dialog: for type 5 only when canBuy is set, and for other types only when isFirst is set.
     */
    @OnClick(R.id.day_sign_in_iknow_tv)
    public void onClickIknow() {
        dismiss();
        if (dataInfo != null && dataInfo.currentSignInfo != null) {
            TraceUtils.traceCustomEvent("sign_click", 0, 0, null,
                    null, dataInfo.currentSignInfo.userDay, "scc");
        }

        // prize is only non-null after updateCurrentPrize has read dataInfo, so dataInfo is set
        // here too.
        if (prize != null && dataInfo.currentSignInfo != null && DaySignInBean.isSpecialType(prize.type)) {
            if (prize.type == 5) {
                if (dataInfo.currentSignInfo.canBuy) {
                    showConfirmDialog(prize);
                }
            } else {
                if (dataInfo.currentSignInfo.isFirst) {
                    showConfirmDialog(prize);
                }
            }
        }

    }

    /**
     * Also reached from the adapter through OnDaySignInAdapterListener. It closes this dialog and
     * opens DaySignInConfirmDialog with the prize, today's currentSignInfo and a final false flag.
     */
    @Override
    public void showConfirmDialog(DaySignInBean.SignPrizeInfo info) {
        dismiss();
        if (info == null) {
            return;
        }

        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        new DaySignInConfirmDialog(activityRef.get(), R.style.Theme_Dialog).showSignIn(activityRef.get(), info, dataInfo.currentSignInfo, false);
    }

    /**
     * Semi-transparent black: alpha 0x99 is 153 of 255, about 60%, the same as dimAmount in
     * setupWindow.
     */
    protected int getBackgroundColor() {
        return Color.parseColor("#99000000");
    }
}
