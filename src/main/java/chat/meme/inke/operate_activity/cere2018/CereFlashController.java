/*
 * Drives a live-room operation overlay with two panels: a speed-card panel (background, card
 * count, rate, countdown) and a koi task panel with a progress bar. start fetches the room status
 * on the background handler and hands the reply to the UI thread. There it is stored in
 * statusData, and the gift bag, the card-end timer and both panels are rebuilt from it in that
 * order. Realtime events and commands patch statusData and redraw a panel, or call start again
 * when no status exists yet. The main-thread runnables (countdown, popup, card end) and the
 * dialogs all read the same statusData, and stop and onDestroy clear it. bindRoomAct must run
 * before start, because start does nothing without roomAct.
 */
package chat.meme.inke.operate_activity.cere2018;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.ConfigResponse;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.monster.RoomActivityHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.FileUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.bubble.ArrowDirection;
import chat.meme.inke.view.bubble.BubblePopup;

import com.facebook.drawee.drawable.ScalingUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * root, roomAct, activityRef, mainHandler and backgroundHandler are used here without being
 * declared in this class, so they come from RoomActivityHandler and are shared by every method
 * below.
 */
public class CereFlashController extends RoomActivityHandler {

    /**
     * Calls onPause, which here inflates both ViewStubs and binds the views, so they exist before
     * any status arrives. Registration is guarded because EventBus throws when the same subscriber
     * is registered twice; onDestroy undoes it.
     */
    public CereFlashController(LiveShowActivity activity, GetLiveRoomListEventResponse.RoomActPosition actPosition) {
        super(activity);
        onPause();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    public static final String TAG = null;
    /**
     * Returned as the directory name, and compared with the event name so that handleJsonEvent and
     * handleJsonCommand ignore other activities' messages.
     */
    public static final String ACTIVITY_NAME = "activity_flash";
    /**
     * 进锦鲤相关
     */
    private ViewGroup koiContainer;
    private MeMeDraweeView koiView;
    TextView koiProgressText;
    View progressContainer;
    View progressBar;

    /**
     * Latest server status for the current room. While it is null, incoming events and commands
     * trigger start instead of being applied, and each view refresh returns early.
     */
    CereStatusResp.Data statusData;
    /**
     * Checked by start to skip a new status request while one is pending. It is cleared in both
     * response callbacks and in stop, so a failed request does not block later ones.
     */
    private boolean requesting = false;

    /**
     * 加油站相关
     */
    private MeMeDraweeView backgroundView;
    TextView tvXOne;
    TextView tv_title;
    View countDownContainer;
    View accContainer;
    TextView accRateText;
    TextView cardNumText;
    /**
     * Six digit images, taken in pairs as tens and units of hours, minutes and seconds, in the
     * order the runnable below fills them.
     */
    ImageView[] digitViews;
    /**
     * Self-rescheduling countdown tick on the application main handler. Example: if
     * getCountdownTime is now + 3725 s, then hours = 1, the rest is 125, min = 2 and sec = 5, so
     * the digits read 01 02 05. Removing its own callbacks first leaves only one tick pending,
     * even when refreshCardView calls run directly while a post is still queued.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            LiveShowActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) return;
            StreamingApplication.mainHandler.removeCallbacks(this);
            // Once stop has cleared statusData, a tick that is still queued lands here, hides the
            // countdown and does not repost.
            if (root == null || statusData == null || statusData.anchorInfo == null) {
                countDownContainer.setVisibility(View.GONE);
                return;
            }
            if (!statusData.anchorInfo.isWorking()) {
                // 加速结束后重新请求状态
                countDownContainer.setVisibility(View.GONE);
                start();
                return;
            }
            countDownContainer.setVisibility(View.VISIBLE);
            CereStatusResp.CardPropInfo propInfo = statusData.anchorInfo;
            long currentTime = System.currentTimeMillis() / 1000;
            long restTime = propInfo.getCountdownTime() - currentTime;
            long hours = restTime / (60 * 60);
            restTime -= hours * 60 * 60;
            long min = restTime / 60;
            long sec = restTime % 60;

            // The modulo keeps each value below 100, so value / 10 in setCountdownDigits stays
            // inside its ten-entry drawable table.
            setCountdownDigits((int) (hours % 99), digitViews[0], digitViews[1]);
            setCountdownDigits((int) (min % 99), digitViews[2], digitViews[3]);
            setCountdownDigits((int) (sec % 99), digitViews[4], digitViews[5]);

            // Reposts every 980 ms, a little under a second, so no displayed second is skipped
            // between ticks.
            StreamingApplication.mainHandler.postDelayed(this, 980);
        }
    };

    /**
     * 提示框相关
     */
    private WeakReference<CereTipDialog> popupDialogRef = null;
    /**
     * Shows the host's tip dialog once. It needs popupEnabled, a popup flag on anchorInfo, a
     * positive card count and no card currently working. After showing, it turns popupEnabled off.
     */
    private Runnable popupRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(this);
            LiveShowActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) return;
            if (!popupEnabled || statusData == null || statusData.anchorInfo == null || !statusData.anchorInfo.popup) {
                return;
            }
            if (statusData.anchorInfo.cardAmount <= 0 || statusData.anchorInfo.isWorking()) return;
            CereTipDialog dialog = null;
            if (popupDialogRef != null) {
                dialog = popupDialogRef.get();
            }
            if (dialog != null && dialog.isShowing()) return;
            dialog = new CereTipDialog(activity, false);
            popupDialogRef = new WeakReference<>(dialog);
            dialog.show();
            popupEnabled = false;
        }
    };
    private WeakReference<PopupWindow> tipWindowRef;
    /**
     * Static, so once a dialog has been shown the flag stays off for every later controller
     * instance in the same process, not only this room.
     */
    private static boolean popupEnabled = true;

    @Override
    public String getDirName() {
        return ACTIVITY_NAME;
    }

    /**
     * Cancels all work queued on both inherited handlers, then inflates the card-panel stub and
     * the koi stub and binds their child views. When the card stub is not found it logs and
     * returns, and the koi stub is not touched either.
     */
    @Override
    public void onPause() {
        LiveShowActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) return;
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if (backgroundHandler != null) backgroundHandler.removeCallbacksAndMessages(null);

        ViewStub viewStub = activity.findViewById(R.id.flash_cere2018);
        if (viewStub == null) {
            Timber.tag(TAG).e("No ViewStub");
            return;
        }
        root = viewStub.inflate();
        if (root != null) {
            tvXOne = root.findViewById(R.id.tv_x_one);
            cardNumText = root.findViewById(R.id.tv_card_num);
            backgroundView = root.findViewById(R.id.iv_cere_bg);
            tv_title = root.findViewById(R.id.tv_title);
            countDownContainer = root.findViewById(R.id.count_down_container);
            accRateText = root.findViewById(R.id.tv_acc_rate);
            accContainer = root.findViewById(R.id.acc_container);
            digitViews = new ImageView[]{
                    root.findViewById(R.id.iv_1), root.findViewById(R.id.iv_2),
                    root.findViewById(R.id.iv_3), root.findViewById(R.id.iv_4),
                    root.findViewById(R.id.iv_5), root.findViewById(R.id.iv_6)
            };
            // Only the host gets a click action on the card panel: a toast while a card is
            // accelerating, otherwise the tip dialog, in its no-card form when cardAmount is zero
            // or below.
            if (activity.isCast()) {
                final LiveShowActivity castActivity = activity;
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveShowActivity activity = getActivity();
                        if (activity == null || activity.isFinishing() || statusData == null || statusData.anchorInfo == null)
                            return;
                        if (statusData.anchorInfo.isWorking()) {
                            new MemeToast(activity, R.string.sd_accelerating).show();
                        } else {
                            long cardAmount = statusData.anchorInfo.cardAmount;
                            new CereTipDialog(castActivity, cardAmount <= 0).show();
                        }
                    }
                });
            }
        }
        // The koi panel opens a dialog that carries roomAct.targetUrl, fills in its text and
        // dismisses itself after 10 000 ms. canShowActivity is checked first, so the click does
        // nothing where the overlay may not be shown.
        viewStub = activity.findViewById(R.id.flash_cere2018_koi);
        if (viewStub != null) {
            koiContainer = (ViewGroup) viewStub.inflate();
            koiContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canShowActivity()) return;
                    LiveShowActivity activity = getActivity();
                    CereJinLiDialog dialog = new CereJinLiDialog(activity, roomAct.targetUrl);
                    TextView titleContent = dialog.findViewById(R.id.tv_content);
                    titleContent.setText(R.string.sd_task_tx);
                    TextView tv_tip = dialog.findViewById(R.id.tv_tip);
                    tv_tip.setText(null);
                    dialog.dismissAfter(10000);
                    dialog.show();
                }
            });
            koiView = koiContainer.findViewById(R.id.iv_koi);
            progressContainer = koiContainer.findViewById(R.id.progressbar_container);
            progressBar = koiContainer.findViewById(R.id.progress);
            koiProgressText = koiContainer.findViewById(R.id.tv_progress);
        }
    }

    @Override
    public void start() {
        if (roomAct == null) {
            Timber.tag(TAG).e("No ActBean");
            return;
        }
        // Returns early while a request is pending, so repeated triggers from events, commands and
        // error paths collapse into one request.
        if (requesting) return;
        LiveShowActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        backgroundHandler.post(() -> {
            requesting = true;
            long streamId = RtmHandler.getCurrentStreamId();
            long hostId = RtmHandler.getHostId();
            // Config is loaded on the background thread before the status request, so the card and
            // badge lookups made while the reply is handled can find it.
            CereDataCache.loadConfig(roomAct);
            ConfigClient.getInstance().flashCereStatus(hostId, streamId).subscribe(new SimpleSubscriber<Object>(null) {
                // onNext casts each item to CereStatusResp and routes it here. A null reply or
                // null data clears requesting but changes nothing on screen.
                protected void handleStatusResponse(CereStatusResp resp) {
                    requesting = false;
                    super.onNext(resp);
                    if (resp == null) return;
                    LiveShowActivity activity = getActivity();
                    if (activity == null || activity.getStreamFeedId() != streamId) {
                        Timber.tag(TAG).w("bad room, skip!");
                        return;
                    }
                    CereStatusResp.Data data = resp.data;
                    if (data == null) return;
                    // The UI work re-reads the activity, because it may have finished between the
                    // network reply and this posted block.
                    activity.runOnUiThread(() -> {
                        LiveShowActivity activity2 = getActivity();
                        if (activity2 == null || activity2.isFinishing()) return;
                        statusData = data;
                        // adjustTime runs before the calls below, which all read countdown times
                        // from statusData.
                        statusData.adjustTime();
                        // 设置礼物信息（礼物架）
                        GiftHandler.getInstance().setBagGiftsOfClass(buildBagGifts(), CereBagItem.class);
                        // 设置加速卡结束消息
                        scheduleCardEnd();
                        // 刷新加油站呈现信息
                        refreshCardView();
                        // 刷新锦鲤呈现信息
                        refreshKoiView();

                        // The automatic tip dialog is for the host only. It is scheduled
                        // STATUS_RETRY_DELAY (30 s) later, and the runnable checks its own
                        // conditions again when it fires.
                        if (!activity2.isCast()) return;
                        if (popupEnabled && statusData != null && statusData.anchorInfo != null && statusData.anchorInfo.popup) {
                            mainHandler.removeCallbacks(popupRunnable);
                            schedulePopup(STATUS_RETRY_DELAY);
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    requesting = false;
                    super.onError(e);
                    Timber.tag(TAG).e(e);
                    LiveShowActivity activity = getActivity();
                    if (activity == null || activity.getStreamFeedId() != streamId) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        if (root != null) root.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onNext(Object response) {

                    handleStatusResponse((CereStatusResp) response);
                }
            });
        });
    }

    /**
     * Splits a two-digit value into tens and units, for example 47 gives ten = 4 and unite = 7.
     * The view tag holds the digit last drawn, so an image resource is set only when the digit
     * changes; on the first call the tag is null and both are set.
     */
    private void setCountdownDigits(int value, ImageView tenView, ImageView uniteView) {
        final int[] NUM = new int[]{
                R.drawable.cere_ic_0, R.drawable.cere_ic_1, R.drawable.cere_ic_2, R.drawable.cere_ic_3,
                R.drawable.cere_ic_4, R.drawable.cere_ic_5, R.drawable.cere_ic_6, R.drawable.cere_ic_7,
                R.drawable.cere_ic_8, R.drawable.cere_ic_9,
        };
        int unite = value % 10;
        Integer tag = (Integer) uniteView.getTag();
        if (tag == null || tag != unite) {
            uniteView.setImageResource(NUM[unite]);
            uniteView.setTag(unite);
        }
        int ten = value / 10;
        tag = (Integer) tenView.getTag();
        if (tag == null || tag != ten) {
            tenView.setImageResource(NUM[ten]);
            tenView.setTag(ten);
        }
    }

    /**
     * 30 000 ms. It is used only as the delay before the host's automatic tip dialog.
     */
    private static final long STATUS_RETRY_DELAY = 30000;

    /**
     * A zero delay runs the popup synchronously on the calling thread; any other value posts it.
     * Both paths first remove a pending post, so at most one is queued.
     */
    private void schedulePopup(long delayed) {
        mainHandler.removeCallbacks(popupRunnable);
        if (delayed == 0) popupRunnable.run();
        else {
            mainHandler.postDelayed(popupRunnable, delayed);
        }
    }

    /**
     * Picks one of three layouts from anchorInfo: no info or idle with zero cards, a card working,
     * or idle with cards. The idle layouts are shown only to the host, and audiences see the panel
     * only while a card is working.
     */
    private void refreshCardView() {
        if (statusData == null || root == null) return;
        if (!canShowActivity()) {
            root.setVisibility(View.GONE);
            return;
        }
        LiveShowActivity activity = getActivity();
        // Stops the countdown chain before the layout changes. Only the working branch restarts
        // it, so the idle layouts never keep ticking.
        StreamingApplication.mainHandler.removeCallbacks(countdownRunnable);
        final boolean isCast = activity.isCast();
        CereStatusResp.CardPropInfo propInfo = statusData.anchorInfo;
        if (propInfo == null || (!propInfo.isWorking() && propInfo.cardAmount == 0)) {
            // 没有卡，且没有在加速时，仅主播显示
            if (isCast && propInfo != null) {
                root.setVisibility(View.VISIBLE);
                cardNumText.setVisibility(View.VISIBLE);
                cardNumText.setText("0");
                countDownContainer.setVisibility(View.GONE);
                accContainer.setVisibility(View.GONE);
                tv_title.setText(R.string.sd_anchor_accelerate_card);
                ImageLoader.withScale(backgroundView, ScalingUtils.ScaleType.FIT_XY).load(CereDataCache.flashBackground1);
            } else {
                root.setVisibility(View.GONE);
            }
            return;
        }

        // In the working layout the rate is ratio / 100 with one decimal, so ratio 150 shows 1.5.
        // The host sees it in the larger 15sp style beside the x-one label. Audiences see a 9sp
        // label, with the rate placed into the title text instead. When the card config is
        // unknown, "?" is shown.
        if (propInfo.isWorking()) {
            root.setVisibility(View.VISIBLE);
            cardNumText.setVisibility(View.VISIBLE);
            // 还在加速中，除了本次卡，后台的卡数要+1
            cardNumText.setText(String.valueOf(propInfo.cardAmount + 1));

            CereConfigResp.CardInfo info = CereDataCache.getCardInfo(statusData.anchorInfo.pid);
            accContainer.setVisibility(View.VISIBLE);
            countDownContainer.setVisibility(View.VISIBLE);
            ImageLoader.withScale(backgroundView, ScalingUtils.ScaleType.FIT_XY)
                    .load(CereDataCache.flashBackground3);
            if (isCast) {
                tvXOne.setVisibility(View.VISIBLE);
                accRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelOffset(R.dimen.cere_15sp));
                accRateText.setPadding(0, 0, 0, 0);
                accRateText.setText(info == null ? "?" : String.format("%.1f", info.ratio / 100f));
                tv_title.setText(R.string.sd_accelerating_2);
            } else {
                tvXOne.setVisibility(View.GONE);
                accRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelOffset(R.dimen.cere_9sp));
                accRateText.setPadding(0, ScreenUtils.dpToPxWithAppContext(5.0F), 0, 0);
                accRateText.setText(R.string.sd_accelerating_2);
                String txt = activity.getString(R.string.sd_accelerating_tx);
                tv_title.setText(String.format(txt, info == null ? "?" : Float.valueOf(info.ratio / 100f)));
            }
            // Calling run directly paints the digits at once instead of waiting up to a second for
            // the first posted tick.
            countdownRunnable.run();
        } else {
            if (isCast) {
                root.setVisibility(View.VISIBLE);
                cardNumText.setVisibility(View.VISIBLE);
                cardNumText.setText(String.valueOf(propInfo.cardAmount));
                countDownContainer.setVisibility(View.GONE);
                accContainer.setVisibility(View.GONE);
                tv_title.setText(R.string.sd_anchor_accelerate_card);
                ImageLoader.withScale(backgroundView, ScalingUtils.ScaleType.FIT_XY).load(CereDataCache.flashBackground2);
            } else {
                root.setVisibility(View.GONE);
            }
        }
        // The early-return layouts above skip this bag rebuild; start already rebuilds the bag
        // before it calls this method.
        GiftHandler.getInstance().setBagGiftsOfClass(buildBagGifts(), CereBagItem.class);
    }

    /**
     * Turns every card in propInfoList into a bag item. A card is left out only when its amount is
     * 0 and its countdown end is not in the future. For example, amount 0 ending 5 s ago is
     * dropped, while amount 0 still counting down is kept. Returns null without a status; an item
     * whose constructor throws is logged and skipped.
     */
    public List<GiftItem3> buildBagGifts() {
        if (statusData == null || statusData.propInfoList == null) return null;
        long now = System.currentTimeMillis() / 1000;
        List<GiftItem3> tmp = new LinkedList<>();
        Collection<CereStatusResp.CardPropInfo> propInfos = statusData.propInfoList.values();
        for (CereStatusResp.CardPropInfo info : propInfos) {
            long countdownTime = info.getCountdownTime();
            if (info.cardAmount == 0 && countdownTime <= now) {
                Timber.tag(TAG).w("无效卡2 " + info.getName());
                continue;
            }
            try {
                tmp.add(new CereBagItem(info, this));
            } catch (Exception e) {
                Timber.tag(TAG).e(e);
            }
        }
        return tmp;
    }

    @Override
    public void stop() {
        // 清除状态，配置不清除
        statusData = null;
        usingCard = false;
        // 锦鲤跟随加油站显示逻辑
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (root != null) root.setVisibility(View.GONE);
                if (koiContainer != null) koiContainer.setVisibility(View.GONE);
            }
        };
        requesting = false;
        roomAct = null;
        GiftHandler.getInstance().removeBagGiftsByClass(CereBagItem.class);
        // 清除可能存在的倒计时异步消息
        StreamingApplication.mainHandler.removeCallbacks(endedCardRunnable);
        if (root != null) {
            root.post(() -> {
                if (root != null) root.setVisibility(View.GONE);
                if (koiContainer != null) koiContainer.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Set when a use-card request is sent and cleared in both response callbacks. While it is set,
     * useSpeedCard returns at once, so a double tap sends only one request.
     */
    private boolean usingCard = false;

    /**
     * A null bagItem means the host uses the anchor card: the uid is the logged-in user and the
     * pid comes from anchorInfo. Otherwise a bag card is used, with uid 0 and the card's id, and
     * this is refused with a toast while statusData reports a card working. With needHint set, a
     * confirmation dialog comes first and the request is sent only from its OK button.
     */
    public void useSpeedCard(CereBagItem bagItem, boolean needHint) {
        LiveShowActivity activity = getActivity();
        if (roomAct == null || statusData == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (bagItem == null && statusData.anchorInfo == null) {
            Timber.tag(TAG).e("状态不对，不能使用加速卡");
            return;
        }
        if (usingCard) return;

        boolean isSelf = bagItem == null;
        if (!isSelf && statusData.isWorking()) {
            new MemeToast(activity, activity.getString(R.string.sd_accelerating)).show();
            return;
        }
        final long streamId = RtmHandler.getCurrentStreamId();
        final long uid = isSelf ? LoginSession.getUid() : 0;
        final long pid = isSelf ? statusData.anchorInfo.pid : bagItem.card.id;
        SimpleSubscriber<Object> subscriber = new SimpleSubscriber<Object>(activity) {
            protected void handleBagResponse(CereBagResp bagResp) {
                super.onNext(bagResp);
                usingCard = false;
                if (bagResp == null) return;
                // A non-zero error code shows a toast for the three codes handled here (other
                // codes show none) and then always refetches the status, so the panel matches the
                // server again.
                if (bagResp.errorCode != 0) {
                    Context context = StreamingApplication.getContext();
                    if (bagResp.errorCode == -1) {
                        new MemeToast(context, R.string.sd_act_end).show();
                    } else if (bagResp.errorCode == 200604) {
                        new MemeToast(context, R.string.sd_none_accelerate).show();
                    } else if (bagResp.errorCode == 200605) {
                        new MemeToast(context, R.string.sd_accelerating).show();
                    }
                    start();
                    return;
                }
                if (statusData == null || bagResp.cardState == null) return;
                // When the reply reports zero cards and zero countdown, the status is fetched
                // again instead of patching local state.
                if (bagResp.cardState.cardAmount == 0 && bagResp.cardState.countdown == 0) {
                    start();
                    return;
                }
                // For the host's own card, the returned amount and countdown are written into
                // anchorInfo and the panel is redrawn locally. For a bag card, only the batch id
                // is kept and the full status is fetched again.
                if (isSelf) {
                    if (statusData.anchorInfo == null) return;
                    statusData.anchorInfo.update(bagResp.cardState.cardAmount, bagResp.cardState.countdown);
                    refreshCardView();
                } else {
                    statusData.batchId = bagResp.cardState.batchId;
                    start();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                usingCard = false;
                start();
                Timber.tag(TAG).e(t);
            }

            @Override
            public void onNext(Object response) {
                handleBagResponse((CereBagResp) response);
            }
        };

        final long finalPid = pid;
        final View.OnClickListener useCardListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usingCard = true;
                // A null region is sent as "Default". The request runs on the io scheduler and the
                // reply is observed on the main thread, so the handlers above can touch views
                // directly.
                ConfigClient.getInstance().flashCereUseCard(uid, streamId, roomAct.region == null ? "Default" : roomAct.region, finalPid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            }
        };
        if (needHint) {
            // The hint shows the duration in whole minutes, duration / 60, so 600 gives "10". The
            // value comes from the bag card, or from the config of the anchor's current pid.
            final CereConfigResp.CardInfo cardInfo = bagItem != null ? bagItem.card : CereDataCache.getCardInfo(statusData.anchorInfo.pid);
            final CereUseCardDialog dialog = new CereUseCardDialog(activity);
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    useCardListener.onClick(null);
                }
            });
            String message = String.format(activity.getString(R.string.sd_user_accelerate_tx),
                    cardInfo == null ? "?" : String.valueOf(cardInfo.duration / 60));
            dialog.setMessage(message);
            dialog.show();
        } else useCardListener.onClick(null);
    }

    @Override
    protected void onMainMessage(Message msg) throws Throwable {

    }

    @Override
    protected void onBackgroundMessage(Message msg) throws Throwable {

    }

    @Override
    public void onDestroy() {
        stop();
        roomAct = null;
        activityRef = null;
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    public void onRelease() {

    }

    /**
     * VISIBLE does not show views directly. It re-runs both refresh methods, which choose
     * visibility themselves, and only when a status with anchorInfo exists. Any other value is
     * applied to root as given, and the koi is hidden, because the argument in that branch is
     * always false.
     */
    @Override
    public void onVisibilityChanged(int visibility) {
        if (root != null) {
            if (visibility == View.VISIBLE) {
                if (statusData != null && statusData.anchorInfo != null) {
                    refreshCardView();
                    refreshKoiView();
                }
            } else {
                root.setVisibility(visibility);
                setKoiVisible(visibility == View.VISIBLE);
            }
        }
    }

    @Override
    public void bindRoomAct(LiveRoomActBean roomAct) {
        this.roomAct = roomAct;
    }

    /**
     * 任务奖励及锦鲤进度
     */
    @Override
    public void handleJsonEvent(JSONObject eventJson, String eventName, LiveShowActivity activity) throws Exception {
        if (!ACTIVITY_NAME.equals(eventName)) return;
        LiveShowActivity act = getActivity();
        if (act == null || act.isFinishing()) return;
        if (statusData == null) {
            start();
            return;
        }
        final JSONObject actJson = eventJson.getJSONObject("actData");
        int type = actJson.getInt("type");
        if (type == 1) {
            JSONObject rtmJson = actJson.getJSONObject("currentTaskInfoRtm");
            final long gId = rtmJson.getLong("giftId");
            final int gType = rtmJson.getInt("giftType");
            String giftName = null;
            if (gType == 1) {
                CereConfigResp.CardInfo cardInfo = CereDataCache.getCardInfo(gId);
                giftName = cardInfo == null ? null : String.valueOf(cardInfo.ratio / 100f);
            } else if (gType == 2) {
                CereConfigResp.BadgeInfo badgeInfo = CereDataCache.getBadgeInfo(gId);
                giftName = badgeInfo == null ? null : badgeInfo.name;
            } else {
                Timber.tag(TAG).e("bad type1 rtm : " + gType);
                return;
            }
            // The status is refetched before the dialog, so the bag and the card count reflect the
            // new reward.
            start();
            final String finalGiftName = giftName;
            // Views are built on the UI thread because this method can run on another thread.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!canShowActivity()) return;
                    LiveShowActivity activity = getActivity();
                    String content = null;
                    boolean isBadge = gType == 2;
                    if (isBadge) {
                        content = activity.getString(R.string.sd_task_done_tx2);
                    } else {
                        content = String.format(activity.getString(R.string.sd_task_done_tx), finalGiftName);
                    }
                    final CereJinLiDialog dialog = new CereJinLiDialog(activity, null);
                    TextView tv_content = dialog.findViewById(R.id.tv_content);
                    tv_content.setText(content);
                    TextView btn_close = dialog.findViewById(R.id.btn_close);
                    btn_close.setText(isBadge ? android.R.string.ok : R.string.sd_task_gobag);
                    btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // For a card reward, closing the dialog also hides the gift view when
                            // the room is an AudienceActivity; a badge reward only closes the
                            // dialog.
                            if (!isBadge) {
                                LiveShowActivity act = getActivity();
                                if (act == null || act.isFinishing()) return;
                                if (act instanceof AudienceActivity) {
                                    AudienceActivity aAct = (AudienceActivity) act;
                                    aAct.hideGiftView();
                                }
                            }
                        }
                    });
                    TextView tv_title = dialog.findViewById(R.id.tv_title);
                    tv_title.setText(null);
                    dialog.dismissAfter(10000);
                    dialog.show();
                    // Refreshes the user's own info, forcing a fetch, after a reward.
                    PersonalInfoHandler.getUserInfoOrFetch(true);
                }
            });
        } else if (type == 3) {
            JSONObject rtmJson = actJson.getJSONObject("currentJinliTaskInfoRtm");
            // Koi progress is written straight into statusData without a refetch, and then only
            // the koi panel is redrawn.
            statusData.koiTaskNeedAmount = rtmJson.getLong("koiTaskNeedAmount");
            statusData.koiTaskInfo = rtmJson.getLong("koiTaskInfo");
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshKoiView();
                }
            });
        }
    }

    /**
     * Hides the koi while something covers its place (the fast gift button); showing it again
     * goes through refreshKoiView, which still checks the task and the gift panel.
     */
    public void setKoiVisible(boolean visible) {
        // Nothing is toggled before onPause has inflated the koi stub.
        if (koiContainer == null) return;
        if (visible) {
            refreshKoiView();
        } else {
            koiContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The gift panel is collapsed while the room's gift view is not showing.
     */
    private static boolean isGiftPanelCollapsed(LiveShowActivity activity) {
        View giftView = activity.findViewById(R.id.bottom_gift_view);
        // A missing gift view counts as collapsed.
        return giftView == null || giftView.getVisibility() != View.VISIBLE;
    }

    /**
     * Shows the koi panel only when the overlay may be shown and a koi task exists. Even then, it
     * stays hidden while a gift panel exists but is collapsed.
     */
    private void refreshKoiView() {
        if (koiContainer == null) return;
        if (!canShowActivity()) {
            koiContainer.setVisibility(View.GONE);
            return;
        }
        LiveShowActivity activity = getActivity();
        // The koi view stays hidden without a koi task. While the gift panel is collapsed it is
        // hidden too.
        if (statusData == null || !statusData.hasJNTask()) {
            koiContainer.setVisibility(View.GONE);
            return;
        }
        ImageLoader.with(koiView).load(CereDataCache.flashjinli);
        koiProgressText.setText(String.format("%d / %d", statusData.koiTaskInfo, statusData.koiTaskNeedAmount));
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        // A zero target gives an empty bar, so the division below can never be by zero.
        if (statusData.koiTaskNeedAmount == 0) {
            layoutParams.width = 0;
        } else {
            // The bar is 53 dp at 100 %. For example, 3 of 12 done gives a quarter of 53 dp. The
            // multiplication comes before the division, so small fractions are not truncated to
            // zero first.
            layoutParams.width = (int) (ScreenUtils.dpToPxWithAppContext(53.0F) * statusData.koiTaskInfo / statusData.koiTaskNeedAmount);
        }
        progressBar.setLayoutParams(layoutParams);
        if (activity.giftPanel != null) {
            if (isGiftPanelCollapsed(activity)) {
                koiContainer.setVisibility(View.GONE);
            } else {
                koiContainer.setVisibility(View.VISIBLE);
            }
        } else koiContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleJsonCommand(JSONObject commandJson, String eventName, LiveShowActivity activity) throws Exception {
        if (!ACTIVITY_NAME.equals(eventName)) return;
        LiveShowActivity act = getActivity();
        if (act == null || act.isFinishing()) return;
        if (statusData == null) {
            start();
            return;
        }
        final JSONObject actJson = commandJson.getJSONObject("actData");
        int type = actJson.getInt("type");
        if (type == 2) {
            if (statusData.anchorInfo == null) statusData.anchorInfo = new CereStatusResp.CardPropInfo();
            JSONObject rtmJson = actJson.getJSONObject("anchorInfoRtm");
            long cardAmount = rtmJson.getLong("cardAmount");
            long countdown = rtmJson.getLong("countdown");
            statusData.anchorInfo.update(cardAmount, countdown);
            statusData.anchorInfo.pid = rtmJson.getLong("pid");
            act.runOnUiThread(() -> refreshCardView());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftViewShow(Events.GiftListEvent event) {
        if (event == null || event.gifts == null) return;
        showJinNiGiftTip(event.gifts, event.container, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBagGifChange(Events.ObjectEvent event) {
        if (event.value == CereBagItem.class) return;
        // 只做礼物列表刷新
        GiftHandler.getInstance().setBagGiftsOfClass(buildBagGifts(), CereBagItem.class);

    }

    /**
     * Posted to fire when a working card's countdown ends. It rebuilds the bag, where expired
     * empty cards now drop out through buildBagGifts, and sends the end message with the current
     * batch id. Both the response and any error are only logged.
     */
    private class EndedCardRunnable implements Runnable {

        CereStatusResp.CardPropInfo endedCardInfo;

        @Override
        public void run() {
            StreamingApplication.mainHandler.removeCallbacks(this);
            GiftHandler.getInstance().setBagGiftsOfClass(buildBagGifts(), CereBagItem.class);
            if (statusData == null) {
                Timber.tag(TAG).w("加速卡结束了，没有 status_bean");
                return;
            }
            Timber.tag(TAG).d("加速卡结束了，发送消息！");
            ConfigClient.getInstance().flashSendMessage(RtmHandler.getCurrentStreamId(), statusData.batchId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ConfigResponse>(null) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            Timber.tag(TAG).e(t);
                        }

                        public void handleMessageResponse(ConfigResponse response) {
                            super.onNext(response);
                        }

                        @Override
                        public void onNext(ConfigResponse configResponse) {
                            handleMessageResponse(configResponse);
                        }
                    });
        }
    }

    /**
     * The host always sees the overlay. An audience member does not when the room is a group chat,
     * when the room type is 16, or when the activity's canShowActivity(false, streamId) returns
     * true.
     */
    private boolean canShowActivity() {
        LiveShowActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) return false;
        if (activity.isCast()) return true;
        if (activity.isGroupChatRoom() ||
                activity.getRoomType() == 16 ||
                activity.canShowActivity(false, RtmHandler.getCurrentStreamId())) {
            Timber.tag(TAG).w("不显示年终运营位");
            return false;
        }
        return true;
    }

    private final EndedCardRunnable endedCardRunnable = new EndedCardRunnable();

    /**
     * Schedules endedCardRunnable for the first working card in propInfoList iteration order. The
     * delay is the end time in milliseconds minus now, plus 500 ms; a card ending in 90 s is
     * posted at 90 500 ms. An end already reached schedules nothing.
     */
    public void scheduleCardEnd() {
        if (statusData == null || statusData.propInfoList == null || statusData.propInfoList.isEmpty()) {
            Timber.tag(TAG).d("清除加速卡结束消息1");
            return;
        }
        CereStatusResp.CardPropInfo endedCardInfo = null;
        Collection<CereStatusResp.CardPropInfo> infos = statusData.propInfoList.values();
        for (CereStatusResp.CardPropInfo info : infos) {
            if (info.isWorking()) {
                endedCardInfo = info;
                break;
            }
        }
        if (endedCardInfo == null) {
            Timber.tag(TAG).d("清除加速卡结束消息2");
            return;
        }
        long time = 1000 * endedCardInfo.getCountdownTime() - System.currentTimeMillis();
        Timber.tag(TAG).d("加速卡结束时间: " + time);
        if (time <= 0) return;
        // Removing before posting keeps a single pending end message when the status is fetched
        // again.
        StreamingApplication.mainHandler.removeCallbacks(endedCardRunnable);
        endedCardRunnable.endedCardInfo = endedCardInfo;
        StreamingApplication.mainHandler.postDelayed(endedCardRunnable, time + 500);
    }

    /**
     * Points a bubble at the region's koi gift in the open gift panel. Without a changeItem it is
     * limited to once per 86 400 000 ms (24 h), timed from the value saved under "last_jn_time".
     * With a changeItem it appears only when that item is the koi gift. It is skipped while a
     * previous tip is still showing, and the tip is dismissed when the gift id is not positive or
     * the gift is not in the list.
     */
    public void showJinNiGiftTip(List<GiftItem3> gifts, ViewGroup container, GiftItem3 changeItem) {
        if (statusData == null || !statusData.hasJNTask()) return;
        LiveShowActivity activity = getActivity();
        if (roomAct == null || activity == null || activity.isFinishing()) return;
        if (activity.giftPanel == null || isGiftPanelCollapsed(activity)) return;
        if (tipWindowRef != null && tipWindowRef.get() != null && tipWindowRef.get().isShowing()) return;
        long jinliGiftId = CereDataCache.getJinliGiftId(roomAct.region);
        if (jinliGiftId <= 0) {
            dismissGiftTip();
            Timber.tag(TAG).w("bad jin ni gift id: " + jinliGiftId);
            return;
        }
        if (changeItem != null && changeItem.id != jinliGiftId) return;
        if (changeItem == null) {
            Long lastTaskTime = (Long) FileUtils.getObject("last_jn_time", Long.class);
            if (lastTaskTime != null && System.currentTimeMillis() - lastTaskTime < 86400000) return;
        }
        int pos = 0;
        for (GiftItem3 item : gifts) {
            // pos counts every skipped entry too, so it is the gift's index in the list as laid
            // out.
            if (item == null || item.id != jinliGiftId || item.isGiftFlag) {
                pos++;
                continue;
            }
            Timber.tag(TAG).d("jin ni gift show pos: " + pos);
            BubblePopup.BubbleBuilder builder = new BubblePopup.BubbleBuilder(activity, R.layout.item_bubble);
            builder.setArrowDirection(ArrowDirection.BOTTOM);
            int arrowWidth = ScreenUtils.dpToPx(activity, 10.0F);
            builder.setArrowWidth(arrowWidth);
            builder.setArrowHeight(arrowWidth * 15 / 10);
            // Gifts are placed as rows of five. For an arrow width of 10 dp and pos 7, the column
            // is 7 % 5 = 2. The arrow then sits at 10 × 3 × 3 = 90 dp, and the popup x offset is 3
            // × 40 = 120 dp. Because pos ≥ 5, half the container height is added to y.
            builder.setArrowPosition(arrowWidth * 3 * ((pos % 5) + 1));
            builder.setMinHeight(arrowWidth * 35 / 10);
            builder.setMinWidth(arrowWidth * 14);
            builder.setDismissDelay(5000);
            builder.setText(activity.getString(R.string.sd_task_gift));
            ScreenUtils.getScreenShortSide();
            int[] location = new int[2];
            container.getLocationOnScreen(location);
            int containerHeight = container.getHeight();
            BubblePopup popup = builder.show(container, 0, location[0] + ((pos % 5) + 1) * arrowWidth * 4, location[1] - arrowWidth * 4 + (pos >= 5 ? containerHeight / 2 : 0));
            tipWindowRef = new WeakReference<>(popup);
            // Only the daily tip records its time, so tips tied to a changed item do not reset the
            // 24-hour window.
            if (changeItem == null) {
                FileUtils.saveObject("last_jn_time", System.currentTimeMillis());
            }
            return;
        }
        dismissGiftTip();

    }

    /**
     * Clears the reference in both branches, so a tip that was already collected or dismissed does
     * not block the next one.
     */
    private void dismissGiftTip() {
        if (tipWindowRef == null || tipWindowRef.get() == null) {
            tipWindowRef = null;
            return;
        }
        tipWindowRef.get().dismiss();
        tipWindowRef = null;
    }

    /**
     * Tip dialog for the host. In its normal form it reads statusData.anchorInfo.pid, so it needs
     * a status with anchorInfo. The no-card form hides the title and OK button. It dismisses
     * itself after 5 s when empty and after 10 s otherwise, or at any touch on its root.
     */
    class CereTipDialog extends Dialog implements View.OnClickListener {

        @SuppressLint("StringFormatMatches")
        public CereTipDialog(@NonNull Context context, boolean cardNone) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            setContentView(R.layout.cere2018_pop_dialog);
            ImageLoader.with((MeMeDraweeView) findViewById(R.id.iv_content)).load(CereDataCache.flashToastBackground);
            tv_content = findViewById(R.id.tv_content);
            if (cardNone) {
                findViewById(R.id.tv_title).setVisibility(View.GONE);
                findViewById(R.id.btn_ok).setVisibility(View.GONE);
                tv_content.setGravity(Gravity.CENTER);
                tv_content.setText(R.string.sd_none_tx);
                ((TextView) findViewById(R.id.btn_close)).setText(R.string.sd_dm);
            } else {
                CereConfigResp.CardInfo cardInfo = CereDataCache.getCardInfo(statusData.anchorInfo.pid);
                // Fills the text with the card rate (ratio / 100) and the duration in minutes
                // (duration / 60), using "?" for both when the card config is unknown.
                String content = context.getString(R.string.sd_anchor_accelerate_card_tx,
                        cardInfo == null ? "?" : String.valueOf(cardInfo.ratio / 100f),
                        cardInfo == null ? "?" : String.valueOf(cardInfo.duration / 60));
                tv_content.setText(String.format(content));
            }
            mainHandler.postDelayed(() -> {
                if (isShowing()) dismiss();
            }, cardNone ? 5000 : 10000);
            findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
            for (int id : new int[]{R.id.iv_close, R.id.btn_close, R.id.btn_ok}) {
                findViewById(id).setOnClickListener(this);
            }
        }

        TextView tv_content;

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close || R.id.btn_close == id) {
                dismiss();
            } else if (id == R.id.btn_ok) {
                if (getActivity().isCast()) {
                    useSpeedCard(null, false);
                }
                dismiss();
            }
        }
    }
}
