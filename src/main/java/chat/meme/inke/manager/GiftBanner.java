/*
 * Drives the gift ranking banner of a live room: it fetches ranking data for the current host,
 * then cycles through the ranked gifts one at a time in a small icon-and-text strip. start posts
 * this Runnable. Its request either applies the data two seconds later or retries the whole fetch
 * every three seconds. applyRankInfo resets the list and plays an entrance animation, and only
 * when that animation ends does it start GiftCarousel. The carousel and onRtmGiftData share
 * giftRankList, pendingGiftRankList and the carousel index. hide stops the loops through the
 * hidden flag and callback removal, and a click opens targetUrl through SchemaRouter.
 */
package chat.meme.inke.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.GiftComResp;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LocaleUtils;
import app.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 礼物轮播条
 */
public class GiftBanner implements View.OnClickListener, Runnable {

    public static final boolean ENABLED = true;
    public static final boolean DEBUG = false;
    public static final String MYTAG = "";
    /**
     * How long each ranked gift stays on screen, 20 seconds, before the carousel moves to the next
     * rank.
     */
    public static final long GIFT_DISPLAY_DELAY = 20000L;

    private GiftCarousel carousel = new GiftCarousel();
    /**
     * Set by hide and cleared by start; while it is true, fetched data is dropped and no retry is
     * posted.
     */
    private boolean hidden = false;

    public ViewGroup rootView;
    TextView messageView;
    ImageView iv_icon;
    View containerView;
    /**
     * The list the carousel is currently walking; while it is null, the carousel shows the default
     * icon and stops.
     */
    private List<GiftComResp.GiftRank> giftRankList;
    /**
     * Next list received over RTM; the carousel swaps it in only once giftRankList is empty or
     * fully shown.
     */
    private List<GiftComResp.GiftRank> pendingGiftRankList;

    /**
     * Held weakly so a posted callback does not keep a closed activity alive; the callbacks here
     * return early once it has been cleared.
     */
    final WeakReference<LiveShowActivity> activityRef;
    long roomId;

    GetLiveRoomListEventResponse.RoomActPosition roomActPosition; // BIPIN 方图
    String targetUrl; //毕屏跳转url

    /**
     * Stores the RTM list as pending and asks the carousel to run now. If the carousel is already
     * running, schedule does nothing, and the list is picked up when the current one runs out. If
     * it stopped with an exhausted list, the next run swaps the pending list in at once. While
     * giftRankList is still null, it only shows the default icon.
     */
    public void onRtmGiftData(GiftComResp.GiftComData data) {
        if (data == null) return;
        pendingGiftRankList = data.activityContentRtm;
        Logger2.d("RTM消息，设置cache礼物： " + (pendingGiftRankList == null ? "NULL" : pendingGiftRankList.size()));
        carousel.schedule(0L);// 启动轮播
    }

    @Override
    public void run() {
        // Drops any other queued copy of this Runnable, so the request issued below is the only
        // fetch started from this point.
        StreamingApplication.mainHandler.removeCallbacks(this);

        // With data, the ranks are applied after 2 s. With null data or an error, the whole
        // request is retried every 3 s while the activity is alive and the banner is not hidden.
        // After data is applied, nothing here polls again.
        SimpleSubscriber o = new SimpleSubscriber<GiftComResp>(null) {
            public void onNext(final GiftComResp response) {
                super.onNext(response);
                LiveShowActivity activity = activityRef == null ? null : activityRef.get();
                if (activity == null) return;
                // A null response ends the cycle without a retry, unlike a response whose data is
                // null.
                if (activity.isFinishing() || response == null || hidden) {
                    return;
                }
                if (response.data != null) {
                    StreamingApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyRankInfo(response.data);
                        }
                    }, 2000L);
                } else {
                    StreamingApplication.mainHandler.postDelayed(GiftBanner.this, 3000L);
                }
            }

            public void onError(Throwable e) {
                super.onError(e);
                Logger2.exception(e, "" + MYTAG);
                LiveShowActivity activity = activityRef == null ? null : activityRef.get();
                if (activity == null) return;
                if (activity.isFinishing() || hidden) return;
                StreamingApplication.mainHandler.postDelayed(GiftBanner.this, 3000L);
            }
        };

        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callbacks above may touch views.
        ConfigClient.getInstance().giftComStatus(RtmHandler.getHostId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o);
    }

    /**
     * 显示单个轮播条目
     */
    private void showGiftItem(GiftItem3 giftItem, String message) {
        LiveShowActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) return;
        // A null item stands for the default state: only the fallback icon and the message are
        // shown.
        if (giftItem == null) {
            iv_icon.setImageResource(R.drawable.ic_bipin); // 用毕屏的图标替代
        } else {
            // Clears the previous icon animation before a new drawable and animation are applied.
            iv_icon.clearAnimation();

            Drawable msgDrawable = giftItem.getMsgDrawable();

            if (msgDrawable == null) {
                iv_icon.setImageResource(R.drawable.ic_bipin); // 用毕屏的图标替代
                Logger2.e("无效礼物: " + giftItem.getDescriptionTitle(null));
            } else {
                // Forces full opacity on the gift's drawable before it is shown and animated.
                msgDrawable.setAlpha(255);
                iv_icon.setImageDrawable(msgDrawable);
                iv_icon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.gift_com_out));
            }
        }
        messageView.setText(message);
    }

    /**
     * Binds the banner to rootView, which stays invisible until applyRankInfo shows it, and starts
     * the first fetch immediately.
     */
    public GiftBanner(LiveShowActivity activity, LiveRoomActBean activityData, long roomId, ViewGroup rootView) {
        StreamingApplication.mainHandler.removeCallbacks(carousel); // 停掉前面的

        this.activityRef = new WeakReference<>(activity);
        this.roomId = roomId;

        // MVP init rootView, TextView, ImageView, containerView
        this.rootView = rootView;
        rootView.setVisibility(View.INVISIBLE);
        rootView.setOnClickListener(this);
        messageView = (TextView) rootView.findViewById(R.id.tv_bipin);
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.ic_bipin); // 用毕屏的图标替代
        containerView = rootView.findViewById(R.id.bipin_container);
        // MVP end

        if (rootView == null) return;

        // Without activity data, roomActPosition and targetUrl stay null, and onClick then passes
        // null to SchemaRouter.
        if (activityData != null) {
            roomActPosition = activityData.roomActPostion();
            targetUrl = activityData != null ? activityData.targetUrl : "";
        }
        start();
    }


    public void hide() {
        // Setting hidden first makes a fetch already in flight drop its result instead of
        // reposting. The carousel is cancelled even when the activity is gone; the view and the
        // queued fetch are handled only while the activity still exists.
        hidden = true;
        carousel.cancel();
        LiveShowActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) return;
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
        StreamingApplication.mainHandler.removeCallbacks(this);
    }

    /**
     * Counterpart of hide: clears hidden and posts a fresh fetch in place of any queued one.
     */
    public void start() {
        hidden = false;
        StreamingApplication.mainHandler.removeCallbacks(this);
        StreamingApplication.mainHandler.post(this);
    }

    /**
     * 刷新贡献信息列表
     */
    private void applyRankInfo(GiftComResp.DataInfo info) {

        // Returns with no change when the activity is gone, the data is missing, or the banner was
        // hidden during the 2 s wait.
        LiveShowActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        if (info == null || hidden) {
            return;
        }

        // A positive challengeGift id shows the badge. When showPop is set and GiftHandler knows
        // that gift, it also shows a popup naming the gift, which closes itself after 10 seconds.
        if (info.challengeGift > 0) { // 周星PK
            View redIcon = activity.findViewById(R.id.iv_icon_ba);//显示左上图标ba
            if (redIcon != null) {
                redIcon.setVisibility(View.VISIBLE);
            }
            if (info.showPop) {
                // 获取现有的礼物
                GiftItem3 challengedGiftItem = GiftHandler.getInstance().getGiftItem(info.challengeGift);
                if (challengedGiftItem != null) {
                    View parent = activity.findViewById(R.id.portrait_panel);
                    final PopupWindow popupWindow = new PopupWindow(activity);
                    View auditonTip = LayoutInflater.from(activity).inflate(R.layout.gift_com_popup, null);
                    popupWindow.setContentView(auditonTip);
                    TextView title = (TextView) auditonTip.findViewById(R.id.tv_title);
                    title.setText("[" + challengedGiftItem.getDescriptionTitle(LocaleUtils.getCurrentLanguage()) + "] " + activity.getString(R.string.challenger));
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindow.setFocusable(true);
                    popupWindow.showAsDropDown(parent);
                    // The timer is posted on the popup's content view and checks isShowing first,
                    // since the popup may already have been dismissed.
                    auditonTip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //  Triggered when the 10 seconds are up
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }, 10000L);
                }
            }
        }

        // Stops the running cycle and hides the label, so the new list starts from index 0 after
        // the entrance animation.
        carousel.cancel();
        containerView.setVisibility(View.GONE);
        giftRankList = info.giftRank;

        Logger2.d(" 设置礼物列表： " + (giftRankList == null ? "null" : giftRankList.size()));

        carousel.index = 0;

        Animation boxin = AnimationUtils.loadAnimation(activity, R.anim.gift_com_boxin);
        // The carousel is scheduled only from this animation's end, so the first gift appears
        // about 3 s after the animation finishes.
        iv_icon.startAnimation(boxin);


        final LiveShowActivity animActivity = activity;
        boxin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                messageView.setText(R.string.week_star_v2_competition);
                containerView.setVisibility(View.VISIBLE);
                containerView.startAnimation(AnimationUtils.loadAnimation(animActivity, R.anim.gift_com_labelin));
                carousel.schedule(3000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Made visible at once so the icon animation is seen; the label container stays hidden
        // until the animation ends.
        rootView.setVisibility(View.VISIBLE);
    }


    // 礼物贡献播放器
    private class GiftCarousel implements Runnable {
        /**
         * True from schedule until cancel, or until a run finds nothing more to show; schedule
         * uses it to ignore repeat calls.
         */
        boolean running = false;
        /**
         * Position of the next rank to show in giftRankList; reset to 0 whenever a cycle ends or a
         * new list is applied.
         */
        int index = 0;

        @Override
        public void run() {// 礼物贡献轮播
            // Removes queued copies so this run is the only pending step of the loop.
            StreamingApplication.mainHandler.removeCallbacks(this);

            LiveShowActivity activity = activityRef == null ? null : activityRef.get();
            if (activity == null) {
                return;
            }
            if (!running) {
                return;
            }
            if (activity.isFinishing()) {
                // Activity已退出
                return;
            }


            if (giftRankList == null) {
                Logger2.d("缺省礼物");
                showGiftItem(null, activity.getString(R.string.week_star_v2_competition));
                running = false;
                index = 0;
                return;
            }

            // Worked case with three ranks: ranks 0, 1 and 2 appear at 0 s, 20 s and 40 s. At 60 s
            // index is 3, so a non-empty pending list replaces the old one and starts again at 0;
            // otherwise the loop stops with index reset to 0.
            if (giftRankList.isEmpty() || index >= giftRankList.size()) {
                if (pendingGiftRankList != null && !pendingGiftRankList.isEmpty()) {
                    Logger2.d("换礼物列表");
                    giftRankList = pendingGiftRankList;
                    pendingGiftRankList = null;
                    index = 0;
                } else {
                    running = false;
                    index = 0;
                    return;
                }
            }


            if (giftRankList == null || giftRankList.isEmpty() || index >= giftRankList.size()) {
                Logger2.d("礼物播放完了");
                index = 0;
                running = false;
                return;
            }

            GiftComResp.GiftRank rank = giftRankList.get(index);
            // A rank whose gift id GiftHandler cannot resolve is not shown.
            GiftItem3 giftItem = GiftHandler.getInstance().getGiftItem(rank.giftId);

            long delay;

            Logger2.d(" 显示礼物： " + (giftItem == null ? "null" : giftItem.getDescriptionTitle(null)));
            if (giftItem == null) {
                // index is advanced, so the next rank is looked up 1 ms later.
                delay = 1;
                index++;
            } else {
                // The message is the rank value itself, turned into text.
                showGiftItem(giftItem, "" + rank.rank);
                delay = GIFT_DISPLAY_DELAY;
                index++;
            }
            StreamingApplication.mainHandler.postDelayed(this, delay);
        }

        /**
         * Clearing running lets the next schedule call start a new cycle instead of being ignored.
         */
        void cancel() {
            StreamingApplication.mainHandler.removeCallbacks(this);
            running = false;
        }

        /**
         * Ignored while a cycle runs, so an already pending delay is never replaced; a delay of 0
         * posts the first step immediately.
         */
        void schedule(long delay) {
            if (running) {
                // 已在运行中哈
                return;
            }

            // 开始
            running = true;
            StreamingApplication.mainHandler.removeCallbacks(this);
            if (delay != 0) {
                StreamingApplication.mainHandler.postDelayed(this, delay);
            } else {
                StreamingApplication.mainHandler.post(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes targetUrl through SchemaRouter using the clicked view's context.
        Context context = v.getContext();
        String gameUrl = targetUrl;
        SchemaRouter.handleSchema(context, gameUrl);
    }
}
