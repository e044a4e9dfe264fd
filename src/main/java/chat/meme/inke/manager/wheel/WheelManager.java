/*
 * Runs the lucky-draw wheel in a live room: an entry button with a countdown badge, a full-screen
 * wheel dialog, a coin confirmation dialog, a result dialog that can send won gifts on its own,
 * and a paged draw-history dialog. WheelManager keeps the shared state: gift slots, the right-hand
 * progress counts, the boost countdown and the static ticket counts. FpnnClient responses and RTM
 * events write that state, and the dialogs read it when they refresh. Requests run on the io
 * scheduler and their results arrive on the main thread. The constructor registers on EventBus and
 * starts the first fetches, and release undoes the registration and cancels pending callbacks.
 */
package chat.meme.inke.manager.wheel;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.bubble.ArrowDirection;
import chat.meme.inke.view.bubble.BubblePopup;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * One manager belongs to one live-show activity. Delayed callbacks compare activity.wheelManager
 * with this instance, so a manager that has been replaced stops touching the UI.
 */
public class WheelManager implements View.OnClickListener {
    public static final boolean debugFlagOne = false;
    public static final boolean debugFlagTwo = false;
    public static final boolean debugFlagThree = false;
    public static final boolean debugFlagFour = false;
    public static final String TAG = "";
    /**
     * KEY_IS_TEN_SHOT stores the last chosen draw mode. KEY_1st_POPUP stores the time the entry
     * tip was last shown. KEY_SURE_USE_MCOIN stores whether coin draws still need confirming, and
     * when it is absent it reads as true.
     */
    private static final String keyIsTenShot = "KEY_IS_TEN_SHOT";
    private static final String key1stPopup = "KEY_1st_POPUP";
    private static final String keySureUseMcoin = "KEY_SURE_USE_MCOIN";
    /**
     * The ticket counts are static, so every WheelManager shares them and they outlive any one
     * instance. fetchCoupon overwrites them from the server, and a successful ticket draw lowers
     * them locally first.
     */
    private static long tenShotTickets;
    private static long oneShotTickets;
    public static final int crazyTimeLimit = 120;
    private final SharedPreferences prefs;
    /**
     * Holds the selected draw mode. bindViews loads it from preferences, the mode buttons change
     * it, and draw snapshots it when a request starts.
     */
    private boolean isTenShot = true;
    private WheelDialog wheelDialog;
    private WheelGift[] gifts;
    /**
     * rightCount and rightTotal drive the right-hand progress bar. They come from
     * drawTimes/boostThreshold in fetchLuckyDrawInfo, or from currentTimes/totalTimes in RTM
     * status events.
     */
    private int rightCount;
    private int rightTotal;
    /**
     * crazyRemaining is a countdown in seconds that CountdownTask lowers by one each tick.
     * crazyDuration is its full length, and update only shows the badge while the remaining time
     * fits inside it.
     */
    private int crazyRemaining;
    private int crazyDuration;
    /**
     * Created once and reused. Its scheduled flag keeps repeated post calls from stacking several
     * ticking copies on the main handler.
     */
    private CountdownTask countdownTask = new CountdownTask();
    /**
     * Set while a coupon request is in flight. Further fetchCoupon calls are dropped in that time,
     * and showTicketTip waits for it to clear.
     */
    private boolean couponFetching = false;

    /**
     * Last built marquee string, or null when the server returned no entries. refreshMarquee falls
     * back to a default message when it is empty.
     */
    private String marqueeText;
    final long streamId;
    final LiveShowActivity activity;
    /**
     * Entry views, looked up in bindViews from the container passed to the constructor.
     */
    ImageView wheelButton;
    TextView wheelBadge;
    View wheelContainer;

    /**
     * prefs must be assigned before bindViews runs, because bindViews reads the saved draw mode
     * from it. The EventBus registration is undone in release.
     */
    public WheelManager(LiveShowActivity activity, ViewGroup container, long streamId) {
        this.activity = activity;
        this.prefs = SettingsHandler.getPersistPreferences(activity);
        this.streamId = streamId;
        EventBus.getDefault().register(this);
        bindViews(container);

    }

    /**
     * Loads both ticket counts into the static fields. When the wheel dialog is open it also
     * refreshes the count labels, and if showTip is set it shows the ticket bubble half a second
     * later.
     */
    private void fetchCoupon(final boolean showTip) {
        if (couponFetching) return;
        couponFetching = true;
        SimpleSubscriber<ObjectReturn<CouponInfo>> subscriber = new SimpleSubscriber<ObjectReturn<CouponInfo>>(null) {
            @Override
            public void onNext(ObjectReturn<CouponInfo> response) {
                super.onNext(response);
                couponFetching = false;
                CouponInfo info = response.getReturnObject(CouponInfo.class);
                Timber.tag(TAG).d("fetchCoupon: " + info);
                // The static counts are updated before the isFinishing check, so they stay current
                // even when the screen is closing.
                tenShotTickets = info.tenCouponCount;
                oneShotTickets = info.singleCouponCount;
                if (activity.isFinishing()) return;
                // show tips
                if (wheelDialog != null && wheelDialog.wheelView != null && wheelDialog.isShowing()) {
                    if (showTip) {
                        // The bubble is delayed by 500 ms, and the dialog state is checked again
                        // inside the runnable because the dialog may have closed in the meantime.
                        wheelDialog.wheelView.postDelayed(() -> {
                            if (wheelDialog != null && wheelDialog.isShowing())
                                wheelDialog.showTicketTip();
                        }, 500);
                    }
                    wheelDialog.refreshCounts();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The flag is cleared on failure as well, otherwise every later fetchCoupon call
                // would return early forever.
                couponFetching = false;
                Timber.tag(TAG).e("fetchCoupon");
                Timber.tag(TAG);
                super.onError(e);
                Timber.e(e);
            }
        };
        Timber.tag(TAG).d("getCoupon");
        FpnnClient.getInstance().getCoupon(new FpnnSecureRequest<>(new SecureParams())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Fetches recent winners for this stream and joins them into one scrolling line for the dialog
     * title. A result that arrives after the dialog has closed is thrown away.
     */
    private void fetchMarquee() {

        SimpleSubscriber<ObjectReturn<OnlineUsersResponse>> subscriber = new SimpleSubscriber<ObjectReturn<OnlineUsersResponse>>(
                null) {
            @Override
            public void onNext(ObjectReturn<OnlineUsersResponse> response) {
                super.onNext(response);
                if (wheelDialog == null || !wheelDialog.isShowing()) return;
                OnlineUsersResponse result = response.getReturnObject(OnlineUsersResponse.class);
                if (result != null && result.list != null && !result.list.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    // While a boost countdown is still running, the line starts with padding and
                    // the boost text, placed ahead of the winner entries.
                    if (crazyRemaining > 0) {
                        sb.append("  ").append("  ").append("  ").append(activity.getString(R.string.crazy_text));
                    }
                    String txt = activity.getString(R.string.pop_run);
                    for (OnlineUsersResponse.OnlineUser user : result.list) {
                        sb.append("  ");
                        // createDisplay returns a pair, and only its second part, the label, is
                        // used here. For type 2 that label is replaced by the wish or experience
                        // string, chosen by whether subtype is 0.
                        String desc = WheelGift.createDisplay(user.type, user.subtype).second;
                        if (user.type == 2L) // special case
                            desc = activity
                                    .getString(user.subtype == 0L ? R.string.wish : R.string.experience_txt);

                        // Users whose invisible value counts as lowest nobility are shown under a
                        // fixed placeholder nickname. The nick field of the response object itself
                        // is overwritten.
                        if (NobilityUtil.isLowestNobility(user.invisible)) {
                            user.nick = activity.getString(R.string.noble_hidesetting_nickname);
                        }
                        // pop_run is a format template that takes the nickname and then the prize
                        // label. Each entry is padded with two spaces on both sides.
                        sb.append(String.format(txt, user.nick, desc));
                        sb.append("  ");
                    }
                    marqueeText = sb.toString();
                    refreshMarquee();
                } else {
                    // An empty or missing list only clears the cached text. The view keeps
                    // whatever it showed until the next refreshMarquee call.
                    marqueeText = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.tag(TAG);
                super.onError(e);
                Timber.tag(TAG).e(e);
            }
        };

        FpnnClient.getInstance().getLuckyDrawMsg(new FpnnSecureRequest<>(new PkParams(streamId))).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Pushes marqueeText into the open dialog's title: a static default message when there is no
     * text, otherwise a marquee that always scrolls.
     */
    private void refreshMarquee() {
        if (wheelDialog != null && wheelDialog.isShowing()) {
            if (TextUtils.isEmpty(this.marqueeText)) {
                wheelDialog.marqueeView.setText(activity.getString(R.string.lottery_marquee_default_msg));
            } else {
                wheelDialog.marqueeView.startMarquee(this.marqueeText,
                        chat.meme.infrastructure.wiget.MarqueeTextView.MarqueeAction.Always_Marquee);
            }
        }
    }

    /**
     * Loads the wheel configuration for this stream: enabled flag, gift slots, boost timing and
     * right-bar counts. It then shows or hides the entry and refreshes any open dialog.
     */
    private void fetchLuckyDrawInfo(final boolean popIfOk) {
        SimpleSubscriber<ObjectReturn<WheelInfo>> subscriber = new SimpleSubscriber<ObjectReturn<WheelInfo>>(null) {
            void handleInfo(WheelInfo info) {
                // A null payload or a closing activity leaves all state untouched.
                if (info == null || activity.isFinishing()) {
                    return;
                }

                // The server values are narrowed to int. duration and timeRemain are then counted
                // down per second by CountdownTask.
                crazyDuration = (int) info.duration;
                crazyRemaining = (int) info.timeRemain;
                rightCount = (int) info.drawTimes;
                rightTotal = (int) info.boostThreshold;
                // enabled equal to 0 collapses the entry, closes the dialog and stops the
                // countdown. Any other value shows the entry.
                if (info.enabled == 0) {
                    hideWheelEntry();
                } else {
                    // Restores the width that bindViews and hideWheelEntry set to 0, which makes
                    // the button visible again.
                    wheelContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The slot array keeps the server order. draw maps a won gift back to its
                    // index in this array.
                    if (info.list != null)
                        gifts = info.list.toArray(new WheelGift[0]);
                    else
                        gifts = null;
                    if (wheelDialog != null && wheelDialog.isShowing() && wheelDialog.wheelView != null) {
                        wheelDialog.applyGifts();
                        wheelDialog.refreshProgress();
                    }
                    // The countdown task is started or kept running. post ignores the call if the
                    // task is already scheduled.
                    countdownTask.post();
                    // Every successful fetch queues an entry tip 5 s later. showEntryTip itself
                    // limits how often the bubble really appears.
                    wheelButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEntryTip();
                        }
                    }, 5000);

                }
            }

            @Override
            public void onNext(ObjectReturn<WheelInfo> response) {
                super.onNext(response);
                WheelInfo info = response.getReturnObject(WheelInfo.class);
                Timber.tag(TAG).d("fetchData: " + info);
                handleInfo(info);
            }

            @Override
            public void onError(Throwable e) {
                Timber.tag(TAG).e("fetchData");
                Timber.tag(TAG);
                super.onError(e);
                Timber.e(e);
            }
        };
        Timber.tag(TAG).d("getLuckyDrawInfo: " + streamId);
        FpnnClient.getInstance().getLuckyDrawInfo(new FpnnSecureRequest<>(new PkParams(streamId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Any IdEvent on the default bus redraws an open wheel. Events arrive only while the manager
     * is registered, from the constructor until release.
     */
    @Subscribe
    public void onGiftReady(Events.IdEvent event) {
        if (wheelDialog != null && wheelDialog.isShowing() && wheelDialog.wheelView != null) {
            wheelDialog.wheelView.postInvalidate();
        }
    }

    /**
     * Binds the entry views, starts the info and coupon fetches, and plays the entry frame
     * animation for 9 s before switching to a static background.
     */
    public void bindViews(ViewGroup container) {
        wheelButton = (ImageView) container.findViewById(R.id.btn_wheel);
        wheelContainer = container.findViewById(R.id.btn_wheel_container);

        wheelBadge = (TextView) container.findViewById(R.id.tv_wheel_num);
        // The badge stays hidden until CountdownTask sees a running boost countdown.
        wheelBadge.setVisibility(View.GONE);
        // The ten-draw mode is the default when nothing has been saved yet.
        if (prefs != null)
            isTenShot = prefs.getBoolean(keyIsTenShot, true);
        // 1. fetch info
        fetchLuckyDrawInfo(false);
        // 2. fetch coupon
        fetchCoupon(false);
        // Zero width hides the entry until fetchLuckyDrawInfo reports the wheel as enabled.
        wheelContainer.getLayoutParams().width = 0;
        wheelButton.setOnClickListener(this);
        wheelButton.setBackgroundResource(R.drawable.frame_anim_wheel);
        final Drawable background = wheelButton.getBackground();
        // The background is animated only if the inflated drawable is really an AnimationDrawable.
        // It loops until the delayed runnable stops it.
        if (background != null && background instanceof AnimationDrawable) {
            final AnimationDrawable frameAnim = (AnimationDrawable) background;
            frameAnim.setOneShot(false);
            wheelButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the activity is finishing or has moved to another manager, the runnable
                    // leaves the views alone.
                    if (activity.isFinishing() || activity.wheelManager != WheelManager.this) return;
                    frameAnim.stop();
                    wheelButton.setBackgroundResource(R.drawable.btn_wheel_bg);
                }
            }, 9_000);
            frameAnim.start();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_wheel) {
            // The sixth trace argument is 2 when the countdown badge is visible and 1 otherwise.
            TraceUtils.traceCustomEvent("turntable_button_click", RtmHandler.getHostId(),
                    RtmHandler.getCurrentStreamId(), "", "",
                    wheelBadge != null && wheelBadge.getVisibility() == View.VISIBLE ? 2 : 1, "");
            // The dialog is created on the first tap and reused afterwards, so its views and the
            // wheel state survive between openings.
            if (wheelDialog == null) {
                wheelDialog = new WheelDialog(activity);
            }
            wheelDialog.show();
        }
    }

    /**
     * Closes an open wheel dialog. An exception from dismiss, for example when the window has
     * already gone, is swallowed.
     */
    public void dismissWheel() {
        if (wheelDialog != null && wheelDialog.isShowing()) {
            try {
                wheelDialog.dismiss();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Tears the manager down: unregisters from EventBus, stops the countdown, closes the wheel
     * dialog and drops it.
     */
    public void release() {
        // Removes every pending callback and message on the activity's main handler, not only this
        // class's. That includes ResultDialog ticks and queued GiftSendTasks.
        activity.mMainHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // crazyRemaining is zeroed before the countdown task is removed, so a tick that is already
        // running cannot show the badge again.
        crazyRemaining = 0;
        StreamingApplication.mainHandler.removeCallbacks(countdownTask);
        if (wheelDialog != null) {
            if (wheelDialog.isShowing()) {
                try {
                    wheelDialog.dismiss();
                } catch (Exception ignored) {

                }
            }
            // The dialog is dropped, so a later onClick would build a new one.
            wheelDialog = null;
        }

    }

    /**
     * Full-screen wheel dialog. Its refresh methods read the outer manager's fields, so it always
     * shows the latest fetched state without keeping its own copy.
     */
    class WheelDialog extends Dialog implements View.OnClickListener {
        TextView tenCountView;
        TextView oneCountView;

        View tenShotButton;
        View oneShotButton;

        ImageView tenShotSelIcon;
        ImageView tenShotHotIcon;
        ImageView oneShotSelIcon;
        ImageView oneShotHotIcon;

        View startButton;
        MarqueeTextView marqueeView;
        View recordButton;
        View ruleButton;
        View giftButton;
        ViewGroup rootView;
        BubblePopup tipBubble;

        /**
         * Hides the ticket bubble. showTicketTip posts it on the wheel view 5 s after showing the
         * bubble.
         */
        private Runnable hideTipTask = new Runnable() {
            @Override
            public void run() {
                hideTip();
            }
        };

        /**
         * Exceptions from dismissing a popup whose window has already gone are swallowed.
         */
        private void hideTip() {
            try {
                if (tipBubble != null && tipBubble.isShowing()) {
                    tipBubble.dismiss();
                }
            } catch (Exception e) {

            }
        }

        /**
         * Shows a bubble above the button of the selected mode. It tells the ticket count when
         * tickets exist, otherwise a default mode message.
         */
        private void showTicketTip() {
            // Nothing is shown while coupon counts are still loading, while the dialog is closed,
            // or in landscape.
            if (couponFetching || !this.isShowing() || wheelView == null || !activity.isPortrait()) return;
            if (tipBubble != null && tipBubble.isShowing()) {
                // Any earlier bubble is dismissed, so only one is visible at a time.
                tipBubble.dismiss();
            }
            View view;
            String content;
            if (isTenShot) {
                view = tenShotButton;
                if (tenShotTickets > 0) {
                    content = activity.getString(R.string.lottery_10times_ticket_left, String.valueOf(tenShotTickets));
                } else
                    content = activity.getString(R.string.draw_10_times);
            } else {
                if (oneShotTickets > 0) {
                    content = activity.getString(R.string.lottery_ticket_left, String.valueOf(oneShotTickets));
                } else
                    content = activity.getString(R.string.every_day_first);
                view = oneShotButton;
            }
            // Texts longer than 45 characters get a wider minimum bubble and a fixed text width.
            boolean isLong = content.length() > 45;
            // All bubble sizes scale from pana, 10 dp in pixels. For example, with pana at 30 px
            // the arrow is 30 wide and 61 high (30*205/100), sits 300 px in (pana*10*10/10), and
            // the bubble is at least 105 px high and 420 or 510 px wide.
            int pana = ScreenUtils.dpToPx(activity, 10);
            int[] loc_int = new int[2];
            view.getLocationInWindow(loc_int);

            BubblePopup.BubbleBuilder builder = new BubblePopup.BubbleBuilder(view.getContext(), R.layout.item_bubble2);
            builder.setArrowDirection(ArrowDirection.BOTTOM);
            builder.setArrowWidth(pana);
            builder.setArrowHeight(pana * 205 / 100);
            int arrowX = pana * 10 * 10 / 10;
            builder.setArrowPosition(arrowX);
            int minHeight = pana * 35 / 10;
            builder.setMinHeight(minHeight);
            builder.setMinWidth(isLong ? pana * 17 : pana * 14);
            builder.setDismissDelay(4000);
            builder.setText(content);
            tipBubble = builder.build();

            if (isLong) {
                View textView = tipBubble.getBubbleLayout().findViewById(R.id.bubble_txt);
                ViewGroup.LayoutParams lp = textView.getLayoutParams();
                // The text view of a long bubble is fixed at pana*18 wide, so the text wraps
                // instead of stretching the bubble.
                lp.width = pana * 18;
                textView.setLayoutParams(lp);
            }
            // The bubble sits a quarter of the button's width to the left of it, and above the
            // button by its height plus 2.3*pana, which lets the bottom arrow reach the button.
            int notch_offset_x = (int) (2.3 * pana);
            int left = loc_int[0] - (view.getWidth() / 4);
            tipBubble.showAtLocation(view, Gravity.NO_GRAVITY, left, loc_int[1] - view.getHeight() - notch_offset_x);
            // Any earlier hide is cancelled before a new one is queued, so an older timer cannot
            // close the newer bubble early.
            wheelView.removeCallbacks(hideTipTask);
            wheelView.postDelayed(hideTipTask, 5000);
        }

        /**
         * Wheel drawing view. Its setters receive gifts, progress values and the spin target.
         */
        WheelView wheelView;

        /**
         * Copies the outer gift slots into the wheel. A null array is passed straight to setGifts.
         */
        void applyGifts() {
            wheelView.setGifts(gifts);
        }

        /**
         * Runs on dismiss or cancel. It hides the bubble and resets the wheel, unless a spin is
         * still running, so the spin is not cut off.
         */
        void end() {
            hideTip();
            if (!wheelView.isSpinning()) {
                wheelView.reset();
            }
        }

        @Override
        public void dismiss() {
            super.dismiss();
            end();
        }

        @Override
        public void cancel() {
            super.cancel();
            end();
        }

        /**
         * Inflates the layout, binds listeners and paints the mode buttons from the current state.
         * The gift button is wired only in an AudienceActivity and is hidden otherwise.
         */
        WheelDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            setContentView(R.layout.wheel_dialog);
            rootView = (ViewGroup) findViewById(R.id.root_view);
            // A tap anywhere on the root outside the child controls closes the dialog.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            tenCountView = ((TextView) findViewById(R.id.tv_x_ten));
            oneCountView = ((TextView) findViewById(R.id.tv_x_one));
            marqueeView = (MarqueeTextView) findViewById(R.id.tv_title);
            wheelView = ((WheelView) findViewById(R.id.wheel_view));
            startButton = findViewById(R.id.btn_start_draw);
            startButton.setOnClickListener(this);
            recordButton = findViewById(R.id.tv_record);
            recordButton.setOnClickListener(this);
            ruleButton = findViewById(R.id.tv_rule);
            ruleButton.setOnClickListener(this);
            giftButton = findViewById(R.id.btn_gift);
            if (activity instanceof AudienceActivity)
                giftButton.setOnClickListener(this);
            else
                giftButton.setVisibility(View.GONE);
            tenShotButton = findViewById(R.id.tv_ten_shot);
            oneShotButton = findViewById(R.id.tv_one_shot);
            oneShotButton.setOnClickListener(this);
            tenShotButton.setOnClickListener(this);

            tenShotSelIcon = ((ImageView) findViewById(R.id.iv_ten_shot_s));
            tenShotHotIcon = ((ImageView) findViewById(R.id.iv_ten_shot_h));
            oneShotSelIcon = ((ImageView) findViewById(R.id.iv_one_shot_s));
            oneShotHotIcon = ((ImageView) findViewById(R.id.iv_one_shot_h));

            refreshButtons();
        }

        /**
         * The window is resized only after super.show, because its attributes apply to a window
         * that exists. Cached state is drawn right away, then fresh info, marquee and coupons are
         * requested.
         */
        @Override
        public void show() {
            super.show();
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.pop_bottom_slide);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Cached values fill the screen at once. The fetches below refresh it again when their
            // results arrive.
            refreshMarquee();
            fetchLuckyDrawInfo(false);
            refreshButtons();
            refreshProgress();
            applyGifts();
            fetchMarquee();
            fetchCoupon(true);
        }

        /**
         * Restarts the countdown if needed and sets the right bar to the share of rightCount in
         * rightTotal. For example, 30 of 120 gives 100*30/120 = 25; a total of 0 gives 0.
         */
        void refreshProgress() {
            countdownTask.post();

            int percent = rightTotal == 0 ? 0 : 100 * rightCount / rightTotal;
            // The clamp comes after the percent is computed, so it only affects the label text.
            if (rightCount < 0) rightCount = 0;
            wheelView.setRightProgress(percent, String.valueOf(rightCount));
        }

        /**
         * Each label shows "x" followed by the count when tickets exist, and is cleared when the
         * count is zero or below.
         */
        private void refreshCounts() {
            if (oneShotTickets > 0) {
                String txt = "x" + oneShotTickets;
                oneCountView.setText(txt);
            } else oneCountView.setText(null);

            if (tenShotTickets > 0) {
                String txt = "x" + tenShotTickets;
                tenCountView.setText(txt);
            } else tenCountView.setText(null);
        }

        /**
         * Highlights the selected mode. The selected button gets the emphasis background and shows
         * its hot icon, while the other button shows its sel icon; after that the icons are chosen
         * by ticket counts.
         */
        private void refreshButtons() {
            refreshCounts();
            if (!isTenShot) {
                oneShotButton.setBackgroundResource(R.drawable.wheel_btn22_bg);
                tenShotButton.setBackgroundResource(R.drawable.wheel_btn_bg);
                oneShotHotIcon.setVisibility(View.VISIBLE);
                tenShotHotIcon.setVisibility(View.GONE);
                tenShotSelIcon.setVisibility(View.VISIBLE);
                oneShotSelIcon.setVisibility(View.GONE);
            } else {
                tenShotButton.setBackgroundResource(R.drawable.wheel_btn2_bg);
                oneShotButton.setBackgroundResource(R.drawable.wheel_btn_bg);
                tenShotHotIcon.setVisibility(View.VISIBLE);
                oneShotHotIcon.setVisibility(View.GONE);
                oneShotSelIcon.setVisibility(View.VISIBLE);
                tenShotSelIcon.setVisibility(View.GONE);
            }
            refreshIcons();
        }

        /**
         * Each mode shows coupon images when it has tickets and gift images when the draw will
         * cost coins.
         */
        private void refreshIcons() {
            if (tenShotTickets > 0) {
                tenShotHotIcon.setImageResource(R.drawable.wheel_coupon);
                tenShotSelIcon.setImageResource(R.drawable.wheel_coupon_s);
            } else {
                tenShotHotIcon.setImageResource(R.drawable.ic_liwu_h);
                tenShotSelIcon.setImageResource(R.drawable.ic_liwu_s);
            }
            if (oneShotTickets > 0) {
                oneShotHotIcon.setImageResource(R.drawable.wheel_coupon);
                oneShotSelIcon.setImageResource(R.drawable.wheel_coupon_s);
            } else {
                oneShotHotIcon.setImageResource(R.drawable.ic_liwu_h);
                oneShotSelIcon.setImageResource(R.drawable.ic_liwu_s);
            }
        }

        /**
         * Routes the dialog's controls: gift panel, history, rules, the two mode buttons and the
         * start button.
         */
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            if (R.id.btn_gift == viewId) {
                // The gift button closes the wheel and then asks the audience activity to hide its
                // gift view.
                if (!isShowing()) return;
                this.dismiss();
                if (activity instanceof AudienceActivity)
                    ((AudienceActivity) activity).hideGiftView();
                else
                    v.setVisibility(View.GONE);
            } else if (R.id.tv_record == viewId) {
                new RecordDialog(activity).show();
            } else if (R.id.tv_rule == viewId) {
                // The rules dialog reuses RecordDialog with a different layout. Setting loading to
                // true makes sure loadHistory never sends a request for it.
                new RecordDialog(activity) {
                    @Override
                    protected void init() {
                        loading = true;
                        setContentView(R.layout.wheel_rule_dialog);
                        findViewById(R.id.root_view).setOnClickListener(this);
                        findViewById(R.id.iv_close).setOnClickListener(this);
                    }
                }.show();
            } else if (R.id.tv_one_shot == viewId) {
                // Pressing the mode that is already selected does nothing, so no duplicate trace
                // or preference write happens.
                if (!isTenShot) return;
                TraceUtils.traceCustomEvent("lottery_one_click", RtmHandler.getHostId(), RtmHandler.getCurrentStreamId() ,
                        "", "", 0, "");
                isTenShot = false;
                // The choice is saved at once, so the next room starts in the same mode.
                prefs.edit().putBoolean(keyIsTenShot, isTenShot).apply();
                refreshButtons();
                showTicketTip();
            } else if (R.id.tv_ten_shot == viewId) {
                if (isTenShot) return;
                TraceUtils.traceCustomEvent("lottery_ten_click", RtmHandler.getHostId(), RtmHandler.getCurrentStreamId(),
                        "", "", 0, "");
                isTenShot = true;
                prefs.edit().putBoolean(keyIsTenShot, isTenShot).apply();
                refreshButtons();
                showTicketTip();
            } else if (R.id.btn_start_draw == viewId) {

                // Presses are ignored while a draw request is in flight or the wheel is still
                // spinning, which prevents double charges.
                if (drawing || wheelView.isSpinning()) return;

                UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                if (userInfo == null) {
                    Timber.tag(TAG).e("no user");
                    return;
                }

                boolean hasTenTickets = tenShotTickets > 0;
                boolean hasOneTickets = oneShotTickets > 0;
                // A ticket is used when the selected mode has one. Otherwise the draw costs 100
                // coins for ten draws or 10 for one, checked against the cached balance.
                boolean useTicket = (isTenShot) ? hasTenTickets : hasOneTickets;
                if (!useTicket) {
                    int needMcoin = isTenShot ? 100 : 10;
                    if (userInfo.getBalance() < needMcoin) {
                        // 钱不够充值
                        new MemeToast(activity, activity.getString(R.string.deposit_first)).show();
                        return;
                    }

                    // Until the user ticks "don't ask again", every coin draw goes through
                    // McoinConfirmDialog, which calls draw(false) itself.
                    if (prefs.getBoolean(keySureUseMcoin, true)) {
                        new McoinConfirmDialog(this, activity, needMcoin).show();
                        return;
                    }
                }

                draw(useTicket);
            }
        }

        /**
         * Sends the draw request and, on success, maps the first won gift to a slot, plays the
         * button press, spins the wheel to it and later shows the results. drawing stays true
         * until the press animation ends or the request fails.
         */
        private void draw(final boolean useTicket) {
            // The mode is snapshotted, because the user could switch modes before the response
            // arrives.
            final boolean isTen = isTenShot;
            drawing = true;
            SimpleSubscriber<ObjectReturn<WheelGiftsResponse>> subscriber = new SimpleSubscriber<ObjectReturn<WheelGiftsResponse>>(
                    null) {
                @Override
                public void onNext(ObjectReturn<WheelGiftsResponse> response_fpnn) {
                    super.onNext(response_fpnn);
                    // A used ticket is subtracted locally so the icons update at once. The refetch
                    // then replaces the count with the server value.
                    if (useTicket) {
                        if (isTen) tenShotTickets--;
                        else oneShotTickets--;
                        refreshIcons();
                        fetchCoupon(false);
                    }
                    WheelGiftsResponse drawResult = response_fpnn.getReturnObject(WheelGiftsResponse.class);
                    handleResult(drawResult);
                }

                void fail() {
                    throw new RuntimeException();
                }

                void handleResult(final WheelGiftsResponse response) {
                    // This second fetch right after the ticket branch is usually dropped by the
                    // couponFetching guard while the first is still running.
                    fetchCoupon(false);
                    if (activity.isFinishing() || activity.wheelManager != WheelManager.this) {
                        Timber.tag(TAG).w("invalid root");
                        return;
                    }
                    // Missing results or missing slots end the draw with a failure toast and clear
                    // drawing, so the user can try again.
                    if (response == null || gifts == null || response.list == null || response.list.isEmpty()) {
                        drawing = false;
                        new MemeToast(activity, activity.getString(R.string.lottery_failure_msg)).show();
                        return;
                    }
                    int itemIndex = -1;
                    WheelGift wonGift = response.list.get(0);
                    // The first slot with the same type wins. Subtype must match too, except for
                    // type 2, where any subtype matches the first type-2 slot.
                    for (int i = 0; i < gifts.length; i++) {
                        if (wonGift.type == gifts[i].type && ((wonGift.type == 2) || (wonGift.subtype == gifts[i].subtype))) {
                            itemIndex = i;
                            break;
                        }
                    }

                    // A prize that has no slot on the wheel cannot be spun to, so the draw ends
                    // with an error toast.
                    if (itemIndex < 0) {
                        drawing = false;
                        new MemeToast(activity, activity.getString(R.string.cdn_network_error)).show();
                        return;
                    }

                    // For type 3 the draw is traced once with status 2. Otherwise each won item is
                    // traced with status 1 and an object type and id built from its type.
                    if (wonGift.type == 3) {
                        TraceUtils.traceCustomEventWithItems("lottery_click", RtmHandler.getHostId(), RtmHandler.getCurrentStreamId(),
                                "", "", 2, "", isTen ? "ten" : "one", useTicket ? "ticket" : "coin", "", "", "",
                                "", "", "", "", "", 0, 0, 0, 0, 0);
                    } else {
                        long hostId = RtmHandler.getHostId();
                        long currentStreamId = RtmHandler.getCurrentStreamId();
                        // Types 0 and 1 use the gift item's id when GiftHandler knows it and an
                        // empty string otherwise. Type 2 uses exp for subtype 1 and wish
                        // otherwise. Any other type is skipped.
                        for (WheelGift gift : response.list) {
                            String obj_id = "";
                            String obj_type = "";
                            // 日志上报
                            if (gift.type == 1) {// 其他礼物碎片
                                GiftItem3 gitem = GiftHandler.getInstance().getGiftItem(gift.subtype);
                                if (gitem != null)
                                    obj_id = String.valueOf(gitem.id);
                                obj_type = "piece";
                            } else if (gift.type == 0) {
                                GiftItem3 gitem = GiftHandler.getInstance().getGiftItem(gift.subtype);
                                if (gitem != null)
                                    obj_id = String.valueOf(gitem.id);
                                obj_type = "gift";
                            } else if (gift.type == 2) {
                                obj_id = 1L == gift.subtype ? "exp" : "wish";
                                obj_type = "box";
                            } else
                                continue;

                            TraceUtils.traceCustomEventWithItems("lottery_click", hostId, currentStreamId,
                                    obj_type, "", 1, obj_id, isTen ? "ten" : "one", useTicket ? "ticket" : "coin", "", "", "",
                                    "", "", "", "", "", 0, 0, 0, 0, 0);
                        }
                    }
                    Timber.tag(TAG).d("luckDraw: " + response);
                    // The bag is refreshed now and again when the results show, so won items
                    // appear in it.
                    GiftHandler.getInstance().scheduleBagRefresh();
                    // The wheel receives the slot index plus one.
                    final int targetIndex = itemIndex + 1;
                    // The spin starts only after the start button's press animation has finished.
                    final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.wheel_btn_press);
                    startButton.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation2) {
                            // Shows the merged results unless the activity has closed or moved to
                            // another manager.
                            Runnable showResult = new Runnable() {
                                @Override
                                public void run() {
                                    GiftHandler.getInstance().scheduleBagRefresh();
                                    if (activity.isFinishing() || activity.wheelManager != WheelManager.this) {
                                        Timber.tag(TAG).w("invalid root");
                                        return;
                                    }
                                    new ResultDialog(getContext(), response.list, isTen, useTicket).show();
                                }
                            };
                            // drawing is cleared once the spin target is set. New presses are
                            // still blocked while wheelView reports that it is spinning.
                            drawing = false;
                            int old_target = wheelView.setTarget(targetIndex);

                            Timber.tag(TAG).d("oldtarget: " + old_target + "  target: " + targetIndex + " type: " + wonGift.type + "  subType: " + wonGift.subtype);
                            // For prizes other than type 3 the result dialog opens 10100 ms after
                            // the spin target is set. Type 3 prizes open no dialog.
                            if (wonGift.type != 3) {
                                wheelView.postDelayed(showResult, 10100);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }

                // A failed request is traced with status 3, refreshes the ticket counts if a
                // ticket was meant to be used, shows a toast and clears drawing.
                @Override
                public void onError(Throwable throwable) {

                    Timber.tag(TAG);
                    TraceUtils.traceCustomEventWithItems("lottery_click", RtmHandler.getHostId(), RtmHandler.getCurrentStreamId(),
                            "", "", 3, "", isTen ? "ten" : "one", useTicket ? "ticket" : "coin", "", "", "",
                            "", "", "", "", "", 0, 0, 0, 0, 0);

                    super.onError(throwable);
                    if (useTicket) {
                        fetchCoupon(false);
                    }
                    new MemeToast(activity, activity.getString(R.string.lottery_failure_msg)).show();
                    Timber.tag(TAG).e(throwable);
                    drawing = false;
                }
            };

            // The request sends 1 for the ten-draw mode and 0 for a single draw, together with the
            // ticket flag.
            int type = isTen ? 1 : 0;
            FpnnClient.getInstance().luckDraw(new FpnnSecureRequest<>(new WheelDrawParams(type, useTicket)))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }

    /**
     * Shared by WheelDialog's start button and draw. It is true from the moment a request is sent
     * until that draw is resolved.
     */
    private boolean drawing = false;

    /**
     * Asks before coins are spent on a draw. Its "don't ask again" box turns the prompt off by
     * writing false to KEY_SURE_USE_MCOIN.
     */
    private class McoinConfirmDialog extends Dialog implements View.OnClickListener {
        final WheelDialog wheelDialog;
        boolean checked = false;
        final ImageView checkIcon;

        McoinConfirmDialog(WheelDialog wheelDialog, Context context, long payAmount) {
            // The dialog is built on the activity, not on the context argument. That argument only
            // supplies the resources for the coin icon.
            super(activity, android.R.style.Theme_Translucent_NoTitleBar);
            this.wheelDialog = wheelDialog;
            setContentView(R.layout.wheel_mcoin_dialog);
            TextView messageView = (TextView) findViewById(R.id.tv_title);
            SpannableBuilder sb = new SpannableBuilder();
            sb.appendText(activity.getString(R.string.lottery_begin_pop_msg));
            Drawable drawable = context.getResources().getDrawable(R.drawable.live_pop_icon_send);
            int dimension = ScreenUtils.dpToPxWithAppContext(22);
            // The message is the prompt text, then the coin icon scaled to 22 dp, then the amount,
            // for example 100 for ten draws.
            sb.appendScaledImage(drawable, dimension, 0);
            sb.appendText(String.valueOf(payAmount));
            messageView.setText(sb.build());
            findViewById(R.id.notip_container).setOnClickListener(this);
            findViewById(R.id.tv_cancel).setOnClickListener(this);
            findViewById(R.id.tv_ok).setOnClickListener(this);
            checkIcon = (ImageView) findViewById(R.id.iv_check);
            refreshCheck();
        }

        void refreshCheck() {
            // Resource id 0 clears the image, so an unticked box shows nothing.
            checkIcon.setImageResource(checked ? R.drawable.check_blue : 0);
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (R.id.notip_container == id) {
                checked = !checked;
                refreshCheck();
            } else if (R.id.tv_ok == id) {
                // Ticking the box turns the confirmation off for later draws. The draw is started
                // before this dialog is dismissed.
                if (checked) prefs.edit().putBoolean(keySureUseMcoin, false).apply();
                else prefs.edit().remove(keySureUseMcoin);
                wheelDialog.draw(false);
                dismiss();

            } else if (R.id.tv_cancel == id) {
                dismiss();
            }
        }
    }


    /**
     * Shows the merged prizes of one draw with a 4-second countdown. At the end the gift items are
     * sent to the host on their own. Close keeps them in the bag and Send sends them at once.
     */
    class ResultDialog extends Dialog implements View.OnClickListener, Runnable {
        final View countDownContainer;
        final TextView tv_tip;
        final WheelCountDownView countDownView;
        final TextView countDownText;
        final View closeButton;
        final View sendButton;
        /**
         * The countdown starts at 4 and, with 950 ms between ticks, sends and closes after five
         * ticks showing 4s to 0s.
         */
        private int countdown = 4;
        final boolean tenShot;
        final boolean byTicket;
        final List<WheelGift> list;
        private boolean hasGiftItem = false;
        ViewGroup resultContainer;

        /**
         * dismiss and cancel both remove the pending tick, so a closed dialog never sends the
         * gifts.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            activity.mMainHandler.removeCallbacks(this);
        }

        @Override
        public void cancel() {
            super.cancel();
            activity.mMainHandler.removeCallbacks(this);
        }

        /**
         * Fills one result cell with the prize image and a "label x number" title. A null gift
         * hides the cell.
         */
        void bindGift(View container, WheelGift gift) {
            if (gift == null) {
                container.setVisibility(View.GONE);
                return;
            }
            Pair<Drawable, String> display = WheelGift.createDisplay(gift.type, gift.subtype);
            container.setVisibility(View.VISIBLE);
            ImageView iv_gift = (ImageView) container.findViewById(R.id.iv_gift);
            Resources res = activity.getResources();
            int padd = res.getDimensionPixelSize(R.dimen.live_room_bottom_button_left);
            Drawable drawable = display.first;
            if (drawable != null) {
                // Type 2 images fill the cell without padding. Other types are inset by the
                // bottom-button margin.
                if (gift.type == 2) // box is withoud padding
                    iv_gift.setPadding(0, 0, 0, 0);
                else
                    iv_gift.setPadding(padd, padd, padd, padd);
                // A BitmapDrawable is set through its bitmap; any other drawable is set directly.
                if (drawable instanceof BitmapDrawable)
                    iv_gift.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
                else iv_gift.setImageDrawable(drawable);
            }
            String desc = display.second;
            String fmt = activity.getString(R.string.lottery_result_cell_gift_title);
            TextView tv_count = (TextView) container.findViewById(R.id.tv_number);
            // Types 0 and 1 use the createDisplay label, type 2 uses the wish or experience
            // string, and any other type leaves the count text empty.
            if (gift.type == 0 || gift.type == 1) {
                tv_count.setText(String.format(fmt, display.second, String.valueOf(gift.number)));
            } else if (gift.type == 2) { // special case
                if (gift.subtype == 0L) {
                    tv_count.setText(String.format(fmt, activity.getString(R.string.wish),
                            String.valueOf(gift.number)));
                } else {
                    tv_count.setText(String.format(fmt, activity.getString(R.string.experience_txt),
                            String.valueOf(gift.number)));
                }
            } else {
                tv_count.setText(null);
            }
        }

        /**
         * Builds the result cells after the dialog is shown, works out whether any type 0 gift was
         * won, and starts the countdown.
         */
        void populateItems() {
            if (!isShowing()) return;
            resultContainer.removeAllViews();
            if (list == null) return;
            int gift_count = list.size();
            // One or two prizes share a single two-slot row. Three or more go into a scrolling
            // container with one row each.
            boolean twoOnly = gift_count == 1 || 2 == gift_count;
            hasGiftItem = false;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (twoOnly) {
                View container = inflater.inflate(R.layout.wheel_result_dialog_item, null);
                View container1 = container.findViewById(R.id.container1);
                View container2 = container.findViewById(R.id.container2);
                final WheelGift gift1 = list.get(0);
                bindGift(container1, gift1);
                // hasGiftItem becomes true if any prize has type 0. Only those are sent by
                // sendGifts.
                hasGiftItem = gift1.type == 0;
                if (gift_count > 1) {
                    final WheelGift gift2 = list.get(1);
                    if (!hasGiftItem) {
                        hasGiftItem = gift2.type == 0;
                    }
                    bindGift(container2, gift2);
                } else {
                    container2.setVisibility(View.GONE);
                }
                resultContainer.addView(container);
            } else {
                ViewGroup containerScroll = (ViewGroup) inflater.inflate(R.layout.wheel_result_dialog_scroll, null);
                resultContainer.addView(containerScroll);
                ViewGroup containerScrollInner = (ViewGroup) containerScroll.findViewById(R.id.view_pager);
                for (WheelGift gift : list) {
                    if (!hasGiftItem) {
                        hasGiftItem = gift.type == 0;
                    }
                    ViewGroup container = (ViewGroup) inflater.inflate(R.layout.wheel_result_dialog_item1, null);
                    bindGift(container.findViewById(R.id.container1), gift);
                    containerScrollInner.addView(container);
                }
            }
            // Without sendable gifts, the send button and tip are hidden and only Close remains.
            // The countdown still runs and closes the dialog.
            if (!hasGiftItem) {
                showCloseOnly();
            }
            // The tick is called directly, so the first value appears at once rather than after a
            // delay.
            this.countDownView.start();
            countdown = 4;
            run();
        }

        /**
         * Merges duplicate prizes, inflates the layout, binds the buttons, and posts populateItems
         * so it runs after the dialog has been shown.
         */
        ResultDialog(Context context, List<WheelGift> list, boolean isTen, boolean byTicket) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.byTicket = byTicket;
            this.tenShot = isTen;
            if (list != null) {
                // merge list
                this.list = new LinkedList<>();
                for (WheelGift gift : list) {
                    WheelGift mergeGift = null;
                    for (WheelGift gift1 : this.list) {
                        if (gift1.type == gift.type && gift1.subtype == gift.subtype) {
                            mergeGift = gift1;
                            break;
                        }
                    }
                    // The merged entry is the first matching object from the input list, so its
                    // number field is changed in place.
                    if (mergeGift != null) mergeGift.number += gift.number;
                    else this.list.add(gift);
                }
            } else {
                this.list = null;
            }
            Timber.tag(TAG).d("luckDraw merged Result: " + (this.list == null ? "" : this.list));
            setContentView(R.layout.wheel_result_dialog);
            countDownContainer = findViewById(R.id.count_down_contaienr);
            tv_tip = (TextView) findViewById(R.id.tv_tip);
            countDownView = (WheelCountDownView) findViewById(R.id.count_down_view);
            countDownText = (TextView) findViewById(R.id.tv_count_down);
            findViewById(R.id.root_view).setOnClickListener(this);
            closeButton = findViewById(R.id.tv_close);
            sendButton = findViewById(R.id.tv_send);
            sendButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            // The title reflects the ten-draw or single-draw mode that was snapshotted when the
            // draw started.
            tv_title.setText(isTen ? R.string.resul_of_10_times : R.string.result_of_1_time);
            resultContainer = (ViewGroup) findViewById(com.helpshift.R.id.container);
            // Posting defers populateItems until after show, because populateItems returns early
            // while the dialog is not yet showing.
            resultContainer.post(() -> populateItems());
        }

        /**
         * Leaves Close as the only action and gives it the full-width background.
         */
        private void showCloseOnly() {
            sendButton.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
            closeButton.setBackgroundResource(R.drawable.rectangle_22);
        }

        @Override
        public void onClick(View v) {
            onClick(v.getId());
        }

        /**
         * Close and Send each trace every won item, marking it as kept in the bag or sent, before
         * acting.
         */
        public void onClick(int viewId) {
            if (list != null && (R.id.tv_close == viewId || R.id.tv_send == viewId)) {
                long hostId = RtmHandler.getHostId();
                long streamId = RtmHandler.getCurrentStreamId();
                for (WheelGift gift : list) {
                    String obj_type = "";
                    String obj_id = "";
                    if (gift.type == 1) {// 其他礼物碎片
                        obj_type = "piece";
                        GiftItem3 gitem = GiftHandler.getInstance().getGiftItem(gift.subtype);
                        if (gitem != null)
                            obj_id = String.valueOf(gitem.id);

                    } else if (gift.type == 0) {
                        obj_type = "gift";
                        GiftItem3 gitem = GiftHandler.getInstance().getGiftItem(gift.subtype);
                        if (gitem != null)
                            obj_id = String.valueOf(gitem.id);
                    } else if (gift.type == 2) {
                        obj_id = 1L == gift.subtype ? "exp" : "wish";
                        obj_type = "box";
                    } else
                        continue;
                    TraceUtils.traceCustomEventWithItems("lottery_gift_handle", hostId, streamId,
                            obj_type, "", 1, obj_id, tenShot ? "ten" : "one", R.id.tv_close == viewId ? "bag" :
                                    "send", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
                }
            }
            if (R.id.tv_close == viewId) {
                dismiss();
            } else if (R.id.tv_send == viewId) {
                // Send does nothing when there are no prizes. Otherwise it cancels the countdown
                // so sendGifts cannot run twice, sends and closes.
                if (list == null || list.size() == 0) return;
                activity.mMainHandler.removeCallbacks(this);
                sendGifts();
                dismiss();
            }
        }

        /**
         * Posts send tasks on the main handler for every type 0 prize that GiftHandler can
         * resolve. The tasks run after the dialog has closed.
         */
        private void sendGifts() {
            if (!hasGiftItem) return;
            long t0 = System.currentTimeMillis();

            List<GiftSendTask> tasks = new LinkedList<>();
            for (WheelGift gift : list)
                if (gift.type == 0) {
                    GiftItem3 gitem = GiftHandler.getInstance().getGiftItem(gift.subtype);
                    if (gitem != null) {
                        // Each resolved gift item gets a new combo id, and all of its delayed
                        // sends share it.
                        gitem.comboId = System.currentTimeMillis();
                        tasks.add(new GiftSendTask(gitem, gift.number));
                    }
                }


            // one send task per gift unit, spaced 500 ms apart
            for (GiftSendTask t : tasks) {
                // For a prize number of 3, tasks with counts 1, 2 and 3 are posted at 0, 500 and
                // 1000 ms.
                for (int j = 0; j < t.count; j++) {
                    activity.mMainHandler.postDelayed(new GiftSendTask(t.gift, 1 + j), 500 * j);
                }
            }
        }

        /**
         * One countdown tick. It shows the value and lowers it, or sends the gifts and closes once
         * the value has dropped below zero.
         */
        @Override
        public void run() {
            // Any duplicate copy of this runnable is removed first, so only one tick chain is ever
            // pending.
            activity.mMainHandler.removeCallbacks(this);
            if (!isShowing()) return;
            if (countdown < 0) {
                sendGifts();
                dismiss();
            } else {
                countDownText.setText(String.valueOf(countdown) + "s");
                countdown--;
                activity.mMainHandler.postDelayed(this, (int) (0.95f * 1000));
            }

        }

    }

    /**
     * Sends one batch of a won gift from the bag for the host. It skips the send if the activity
     * has finished by the time it runs.
     */
    private class GiftSendTask implements Runnable {
        final long count;
        final GiftItem3 gift;

        GiftSendTask(GiftItem3 gift, long count) {
            this.gift = gift;
            this.count = count;
        }

        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) return;
            // The gift item is marked as auto-sent before it is passed to the gift panel.
            gift.isAutoSend = true;
            activity.giftPanel.sendGiftInternal(true, gift, count, "bag", true, 1);
        }
    }

    /**
     * Draw history list that loads more pages as the user scrolls. A footer row with a progress
     * view stays at the end until an empty page arrives.
     */
    class RecordDialog extends Dialog implements View.OnClickListener {
        BaseAdapter adapter;
        View progressBar;
        List<DrawRecordResponse.DrawRecord> records = new LinkedList<DrawRecordResponse.DrawRecord>();
        boolean loading = false;
        private boolean done = false;

        RecordDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            // init is overridable and is called from the constructor, after this class's field
            // initializers, which lets the rules dialog replace the layout.
            init();
        }

        /**
         * Requests the next page unless a request is already in flight. The footer row calls this
         * each time it is drawn.
         */
        private void loadHistory() {
            if (loading) return;
            loading = true;
            // The number of records already loaded is sent as the page index, so the server gets
            // an offset rather than a page count.
            int pageIndex = records.size();
            ListParams list = new ListParams(pageIndex);
            FpnnClient.getInstance().getLuckyDrawHistory(new FpnnSecureRequest<>(list)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ObjectReturn<DrawRecordResponse>>(null) {
                @Override
                public void onNext(ObjectReturn<DrawRecordResponse> response) {
                    super.onNext(response);
                    loading = false;
                    DrawRecordResponse result = response == null ? null :
                            response.getReturnObject(DrawRecordResponse.class);
                    if (result != null) {
                        Timber.tag(TAG).d("GetLuckyDrawHistoryResp: " + "size: "
                                + (result.list == null ? "0" : result.list.size()) + " -> " + result
                                .toString());
                    }
                    handleHistory(result);
                }

                // An empty or missing page sets done, which drops the footer row. A non-empty page
                // is appended and keeps the footer, which triggers the next load.
                void handleHistory(DrawRecordResponse result) {
                    loading = false;
                    if (result == null || result.list == null || result.list.isEmpty()) {
                        done = true;
                    } else {
                        records.addAll(result.list);
                        done = false;
                    }
                    adapter.notifyDataSetChanged();
                }


                @Override
                public void onError(Throwable e) {
                    // On error only the loading flag is cleared. done stays false, so the footer
                    // remains and the next time it is drawn the load is tried again.
                    Timber.tag(TAG);
                    super.onError(e);
                    Timber.tag(TAG).e(e);
                    loading = false;
                }

                void noop() {
                }
            });
        }

        /**
         * Binds the close targets and an adapter whose last row is the loading footer.
         */
        protected void init() {
            setContentView(R.layout.wheel_recorder_dialog);
            findViewById(R.id.root_view).setOnClickListener(this);
            findViewById(R.id.iv_close).setOnClickListener(this);
            ListView list = (ListView) findViewById(R.id.listview);
            list.setEmptyView(findViewById(android.R.id.empty));
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    // While more pages may exist, the count includes one extra row for the footer.
                    int size = records.size();
                    if (done) {
                        return size;
                    } else {
                        return size + 1;
                    }
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Positions past the loaded records show the shared progress view and start
                    // the next page load.
                    if (position >= records.size()) {
                        if (progressBar == null) {
                            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                            progressBar = inflater.inflate(R.layout.freecoin_list_item_progress, null);
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        loadHistory();
                        return progressBar;
                    } else {

                        View itemView = convertView;
                        // The footer view is never reused as a record row, because it has no
                        // RecordHolder tag.
                        if (itemView == null || convertView == progressBar) {
                            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                            itemView = inflater.inflate(R.layout.wheel_recorder_dialog_item, null);
                            new RecordHolder(itemView);
                        }
                        RecordHolder holder = (RecordHolder) itemView.getTag();
                        holder.bind(records.get(position));
                        return itemView;
                    }
                }
            };
            list.setAdapter(adapter);


        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (R.id.iv_close == id || R.id.root_view == id) {
                dismiss();
            }
        }
    }

    /**
     * Caches one history row's views. The constructor attaches the holder to the row as its tag.
     */
    static class RecordHolder {
        final TextView tv_title;
        final TextView tv_content;
        final View root;
        final ImageView iv_icon;

        RecordHolder(View root) {
            this.root = root;
            tv_title = (TextView) root.findViewById(R.id.tv_title);
            tv_content = (TextView) root.findViewById(R.id.tv_content);
            iv_icon = (ImageView) root.findViewById(R.id.iv_icon);
            root.setTag(this);
        }

        /**
         * The title uses the ten-draw or single-draw congratulation template, filled with the
         * prize label and number. Type 2 uses the wish or experience string as the label.
         */
        public void bind(DrawRecordResponse.DrawRecord record) {
            boolean isTen = record.drawType == 1;
            String title = root.getContext().getString(isTen ? R.string.congrats_10_times
                    : R.string.congrats);
            Pair<Drawable, String> pair = WheelGift.createDisplay(record.type, record.subtype);
            iv_icon.setImageDrawable(pair.first);
            String desc = pair.second;
            if (record.type == 2) {
                desc = (record.subtype == 0L ? root.getContext().getString(R.string.wish)
                        : root.getContext().getString(R.string.experience_txt));
            }
            tv_title.setText(String.format(title, desc, String.valueOf(record.number)));
            Calendar instance = Calendar.getInstance();
            // The record timestamp is in seconds and is converted to milliseconds for Calendar in
            // the device's time zone.
            instance.setTimeInMillis(record.timeStamp * 1000L);
            // Calendar.MONTH is zero-based, hence the +1. Fields are zero-padded to two digits.
            tv_content.setText(String.format("%d.%02d.%02d %02d:%02d:%02d", instance.get(Calendar.YEAR),
                    instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH),
                    instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), instance.get(Calendar
                            .SECOND)));
        }
    }

    /**
     * Ticks about once a second on the application main handler. It updates the badge and the
     * wheel's left bar and lowers crazyRemaining.
     */
    private class CountdownTask implements Runnable {
        boolean scheduled = false;

        /**
         * The first tick comes 100 ms after post. Later calls do nothing while scheduled is set.
         */
        void post() {
            if (scheduled) return;
            scheduled = true;
            StreamingApplication.mainHandler.postDelayed(this, 100);
        }

        /**
         * The badge shows the remaining seconds only while 0 < crazyRemaining <= crazyDuration.
         * The left bar stays empty while the remaining time is still above the duration.
         */
        void update() {
            if (crazyRemaining > 0 && crazyRemaining <= crazyDuration) {
                wheelBadge.setVisibility(View.VISIBLE);
                wheelBadge.setText("" + crazyRemaining);
            } else {
                wheelBadge.setVisibility(View.GONE);
            }

            if (wheelDialog != null) {
                if (crazyRemaining > 0) {
                    if (crazyRemaining > crazyDuration) {
                        Timber.tag(TAG).d("疯狂时间还未到，还差 " + (crazyRemaining - crazyDuration));
                        wheelDialog.wheelView.setLeftProgress(0, null);
                    } else {
                        // For example, 30 of 60 seconds gives 50. With 1 of 150 the division gives
                        // 0, which is raised to 1 so the bar stays visible until the time runs
                        // out.
                        int progress = crazyDuration == 0 ? 0 : 100 * crazyRemaining / crazyDuration;
                        if (progress < 0) progress = 0;
                        else if (progress == 0) progress = 1;
                        wheelDialog.wheelView.setLeftProgress(progress, String.valueOf(crazyRemaining));
                    }

                } else wheelDialog.wheelView.setLeftProgress(0, null);
            }
        }


        /**
         * Removes duplicates, refreshes the views, then reposts after 990 ms. Because 0 still
         * counts as scheduled, ticking continues at zero until the activity finishes or the task
         * is removed.
         */
        @Override
        public void run() {
            StreamingApplication.mainHandler.removeCallbacks(this);

            if (activity.isFinishing()) {
                scheduled = false;
            } else {
                update();
                scheduled = crazyRemaining >= 0;
                if (crazyRemaining > 0)
                    --crazyRemaining;
            }
            long delay = 990;
            if (scheduled)
                StreamingApplication.mainHandler.postDelayed(this, delay);

        }
    }

    /**
     * Shows the entry-button tip at most once per 24-hour window. It only applies in portrait and,
     * in an audience screen, only on the room page.
     */
    private void showEntryTip() {
        long last_time = 0;
        if (prefs == null || !activity.isPortrait()) return;
        if (activity instanceof AudienceActivity) {
            if (!((AudienceActivity) activity).isInRoomPage()) {
                return;
            }
        }
        String key = key1stPopup;
        // A missing preference reads as 0, which makes the first call always show the tip.
        last_time = prefs.getLong(key, 0L);
        long toda_ms = Calendar.getInstance().getTimeInMillis();
        // 跨日置换
        if (!(last_time < toda_ms && toda_ms - last_time < 24 * 60 * 60 * 1000)) {
            // Reached when the saved time is not in the past or is at least 24 h old, which also
            // covers a device clock set back. The new time is saved before the bubble is shown.
            prefs.edit().putLong(key, toda_ms).apply();

            int[] loc_int = new int[2];
            wheelButton.getLocationInWindow(loc_int);

            BubblePopup.BubbleBuilder builder = new BubblePopup.BubbleBuilder(activity, R.layout.item_bubble);
            builder.setArrowDirection(ArrowDirection.BOTTOM);
            // Bubble sizes scale from pana, 10 dp in pixels. The arrow is pana wide and 2*pana
            // high, 5.5*pana from the left edge.
            int pana = ScreenUtils.dpToPx(activity, 10);

            builder.setArrowWidth(pana);
            builder.setArrowHeight(pana * 20 / 10);
            int arrowX = pana * 55 / 10;
            builder.setArrowPosition(arrowX);
            int minHeight = pana * 35 / 10;
            builder.setMinHeight(minHeight);
            builder.setMinWidth(pana * 14);
            builder.setDismissDelay(4000);
            builder.setText(activity.getString(R.string.lottery_live_entrance_pop_tip));

            // The bubble is placed one button width plus pana to the left of the button, and one
            // button height plus pana above it.
            BubblePopup bubble = builder.show(wheelButton, Gravity.NO_GRAVITY,
                    loc_int[0] - wheelButton.getWidth() - pana,
                    loc_int[1] - wheelButton.getHeight() - pana
            );
            // A 10 s fallback dismisses the bubble even if its own 4 s dismiss delay did not close
            // it.
            wheelButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bubble.isShowing())
                            bubble.dismiss();
                    } catch (Exception ignored) {

                    }
                }
            }, 10000);
        }
    }

    /**
     * Collapses the entry, closes an open wheel dialog and stops the countdown. Clearing scheduled
     * lets a later post start it again.
     */
    private void hideWheelEntry() {
        wheelContainer.getLayoutParams().width = 0;
        if (wheelDialog != null && wheelDialog.isShowing()) {
            wheelDialog.dismiss();
        }
        if (countdownTask == null) return;
        countdownTask.scheduled = false;
        StreamingApplication.mainHandler.removeCallbacks(countdownTask);
    }

    /**
     * Handles RTM events for the wheel. luckyDrawClosed hides the entry, turnTableStatus resyncs
     * the counters, and luckyDrawNotify queues a winner notice.
     */
    public void onRtmEvent(String type, String json) {
        if ("luckyDrawClosed".equals(type)) {
            hideWheelEntry();
        } else if ("turnTableStatus".equals(type)) {
            // A payload that does not parse is ignored.
            BoostStatusResponse res = JsonUtils.fromJson(json, BoostStatusResponse.class);

            if (res == null) {
                return;
            }

            int crazyTime = 0;
            long crazyTimeGap;
            {
                long currentTime = System.currentTimeMillis();
                long time;
                if (res.boost == 0L) {
                    crazyTimeGap = 0L;
                    time = 0L;
                } else {
                    // endTime is in seconds. It is turned into milliseconds and mapped to local
                    // time, so the difference from the current time gives the remaining boost
                    // seconds.
                    crazyTimeGap = res.endTime * 1000L;
                    time = RtmHandler.toLocalTimestamp(crazyTimeGap);
                }
                if (res.boost == 0) {
                    crazyTime = 0;
                } else
                    crazyTime = (int) ((time - currentTime) / 1000);
            }
            // An end time in the past is treated as no boost.
            if (crazyTime < 0) {
                Timber.tag(TAG).e("RTM: crazy_time 1不对！" + crazyTime);
                crazyTime = 0;
            }
            // A remaining time longer than the known duration means the cached configuration is
            // out of date. The info is fetched again and the old crazyRemaining is kept.
            if (crazyTime > this.crazyDuration) {
                Timber.tag(TAG).e("RTM: crazy_time 2不对！" + crazyTime + ">" + this.crazyDuration);
                fetchLuckyDrawInfo(false);
            } else {
                Timber.tag(TAG).d("RTM: crazy_time:" + crazyTime);
                this.crazyRemaining = crazyTime;
                int r = this.crazyRemaining;
            }
            // The right-bar counts are taken from the event in every case, even when the boost
            // time was rejected.
            this.rightCount = (int) res.currentTimes;
            this.rightTotal = (int) res.totalTimes;

            if (wheelDialog != null && wheelDialog.isShowing()) {
                wheelDialog.refreshProgress();
            }
            countdownTask.post();
        } else if ("luckyDrawNotify".equals(type)) {
            // Only the manager that the activity currently uses may queue notices.
            if (activity.wheelManager != this) return;
            RankUser2 user2 = JsonUtils.fromJson(json, RankUser2.class);
            if (user2 == null) {
                Timber.tag(TAG).e("Bad STREAM_WHEEL_LUCK_DRAW: " + json);
                return;
            }
            Timber.tag(TAG).d("广播 " + json);
            // Only prize types 0 and 1 produce a notice. Other types are logged and dropped.
            if (user2.type != 0L && user2.type != 1L) {
                Timber.tag(TAG).e("通知：忽略非礼物消息：" + user2.type);
                return;
            }
            Pair<Drawable, String> depPair = WheelGift.createDisplay(user2.type, user2.subtype);
            if (depPair == null) {
                Timber.tag(TAG).e("通知：找不到礼物：" + user2.subtype);
                return;
            }
            String desc = depPair.second;
            // The notice is queued with the prize label from createDisplay. The activity's
            // broadcast status decides when it is shown.
            activity.broadcastStatus.enqueueWheelNotice(this, user2, desc);
        }
    }


}
