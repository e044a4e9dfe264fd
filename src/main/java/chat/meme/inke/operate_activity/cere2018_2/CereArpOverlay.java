/*
 * Drives a live-room activity overlay: a progress bar fed by gift-send events and a timed
 * red-packet popup driven by server commands. The constructor inflates the bar from a ViewStub and
 * registers with EventBus. bindRoomAct supplies the activity bean, then start fetches the config
 * on the background handler and shows the bar on the UI thread, but only if the response still
 * matches the current stream and canShowBar passes. Gift events update pendingGiftEvent, and
 * refreshProgress redraws the bar from it and the config's task total. JSON events of type 3 play
 * a "+count" animation, and JSON commands of type 1 schedule one shared RedPacketRunnable that
 * opens a RedPacketDialog with a countdown and a grab request; both JSON handlers call start
 * instead of acting until configData is set.
 */
package chat.meme.inke.operate_activity.cere2018_2;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.monster.RoomActivityHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.cere2018.CereFlashController;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * mainHandler, backgroundHandler, root, roomAct and activityRef are inherited from
 * RoomActivityHandler and shared by every path below.
 */
public class CereArpOverlay extends RoomActivityHandler {
    /**
     * Reuses CereFlashController's tag so both classes log under one tag.
     */
    public static final String TAG = CereFlashController.TAG;
    public static final boolean DEBUG = false;
    /**
     * Matched by handleJsonEvent and handleJsonCommand; messages carrying any other action name
     * are ignored.
     */
    public static final String ACTIVITY_NAME = "activity_arp";

    /**
     * Set on the background thread when the config request is issued, and cleared in onNext,
     * onError and stop; start returns early while it is true.
     */
    boolean requesting = false;
    /**
     * Last accepted config, null until a response for the current stream arrives; the JSON
     * handlers treat null as a cue to call start, and stop does not clear it.
     */
    CereConfigResp.Data configData;

    /**
     * One reusable popup task; scheduleCorpsPopup overwrites its fields, so only the newest
     * command's corps and batch are ever pending.
     */
    private RedPacketRunnable scheduledTask = new RedPacketRunnable();
    private RedPacketDialog redPacketDialog;
    /**
     * Container of the "+count" animation; GONE means no animation is running, which
     * showCountAnimation uses as its guard.
     */
    View anim_view;
    TextView animCountView;

    CereProgressView progressView;
    MeMeDraweeView contentView;

    public CereArpOverlay(LiveShowActivity activity, GetLiveRoomListEventResponse.RoomActPosition positionInfo) {
        super(activity);
        // onPause does the setup work here: it clears both handlers' queues and inflates the stub,
        // so the views exist before start or any event handler runs.
        onPause();

        // Guarded because EventBus throws when a subscriber that is already registered registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public String getDirName() {
        return "activity_arp";
    }

    @Override
    public void onPause() {
        // activityRef is nulled in onDestroy, so both a cleared reference and a collected activity
        // end the method.
        Object obj = this.activityRef == null ? null : this.activityRef.get();
        LiveShowActivity activity = (LiveShowActivity) obj;
        if (activity == null) {
            return;
        }

        // Drops every queued message and runnable, including a delayed popup and a config fetch
        // that has not started yet.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
        }

        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.flash_cere2018_2);

        if (viewStub == null) {
            Timber.tag(TAG).e("No ViewStub");
            return;
        }

        // inflate replaces the stub with its layout; the fields below bind that layout's children.
        this.root = viewStub.inflate();
        if (this.root != null){
            this.progressView = (CereProgressView) root.findViewById(R.id.progress);
            this.contentView = (MeMeDraweeView) root.findViewById(R.id.iv_content);
            this.anim_view = root.findViewById(R.id.anim_view);
            this.animCountView = (TextView) root.findViewById(R.id.tv_anim_count);
        }
        // Empty hook called after the child views are bound.
        onViewInflated();
    }

    /**
     * When anim_view is already visible the call is ignored, so events that arrive mid-animation
     * neither restart nor stack it; the end listener sets it back to GONE, which re-arms the
     * guard.
     */
    public void showCountAnimation(int count) {
        if (anim_view.getVisibility() == View.GONE) {
            LiveShowActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // For example, a count of 5 shows "+5".
            animCountView.setText(String.format("+%d", count));
            anim_view.setVisibility(View.VISIBLE);
            final Animation anim = AnimationUtils.loadAnimation(anim_view.getContext(), R.anim.cere_anim);
            anim_view.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    anim_view.clearAnimation();
                    anim_view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public void onViewInflated() {
    }

    /**
     * Cast mode returns true before the config and roomAct checks. Group chat, room type 16 and a
     * true canShowActivity(false, streamId) each suppress the bar. Otherwise the config must exist
     * with showBar set, and roomAct must be bound.
     */
    private boolean canShowBar() {
            LiveShowActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            if (activity.isCast()) {
                return true;
            }
            if (activity.isGroupChatRoom() || activity.getRoomType() == 16 ||
                    activity.canShowActivity(false, RtmHandler.getCurrentStreamId())) {
                Timber.tag(TAG).w("不显示年终运营位");
                return false;
            }
            return configData != null && configData.showBar && roomAct != null;
    }


    @Override
    public void start() {
        // roomAct comes from bindRoomAct and root from the stub inflation; without either there is
        // nothing to fetch for or to show.
        if (roomAct == null || root == null) {
            Timber.tag(TAG).e("No ActBean OR Null View");
            return;
        }
        if (requesting) { return; } /// 请求中不能重复请求

        LiveShowActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The bar stays hidden until a fresh config passes canShowBar.
        root.setVisibility(View.GONE);

        final LiveShowActivity liveShow = activity;

        // The request is issued from the background handler, and requesting is set only once this
        // runnable runs.
        backgroundHandler.post(() -> {
            requesting = true;
            // Captured so that a response arriving after the room changed can be recognised and
            // dropped.
            final long streamId = RtmHandler.getCurrentStreamId();
            RtmHandler.getHostId();
            // stop may clear roomAct before this runs, in which case the "Default" region is
            // requested.
            ConfigClient.getInstance().arpConfig( roomAct == null ? "Default" : roomAct.region)
                    .subscribe(new SimpleSubscriber(null) {
                        @Override
                        public void onNext(Object resp) {
                            handleConfigResp((CereConfigResp)resp);
                        }

                        // Clears requesting first, so every exit below leaves start callable
                        // again.
                        public void handleConfigResp(CereConfigResp resp) {
                            requesting = false;
                            super.onNext(resp);
                            if (resp == null) {
                                return;
                            }

                            LiveShowActivity activity = getActivity();
                            // Compares the room now shown with the stream captured at request
                            // time; a mismatch means the response belongs to an earlier room, and
                            // it is discarded without touching configData.
                            if (activity == null || activity.getStreamFeedId() != streamId) {
                                Timber.tag(TAG).w("bad room, skip!");
                                return;
                            }
                            CereConfigResp.Data data = resp.data;
                            if (data == null) {
                                return;
                            }

                            // Stored before canShowBar, which reads it. The config is kept even
                            // when the bar stays hidden, so later JSON handlers act on it instead
                            // of refetching.
                            CereArpOverlay.this.configData = data;

                            if (!canShowBar()) { return; }

                            // runOnUiThread runs the block at once when already on the UI thread
                            // and posts it otherwise, so the view changes always happen there.
                            liveShow.runOnUiThread(() -> {
                                root.setVisibility(View.VISIBLE);
                                // Dropping the pending gift resets the displayed score to 0
                                // against the new task total.
                                pendingGiftEvent = null;
                                refreshProgress();

                                if (CereArpOverlay.this.roomAct != null) {
                                    ImageLoader.displayScaled(contentView, ScalingUtils.ScaleType.FIT_XY).load(CereArpOverlay.this.roomAct.url);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            requesting = false;
                            super.onError(e);
                            Timber.tag(TAG).e(e);

                            // Hides the bar only when the failed request was for the room still
                            // shown.
                            LiveShowActivity activity = getActivity();
                            if (activity == null || activity.getStreamFeedId() != streamId) {
                                return;
                            }

                            activity.runOnUiThread(() -> {
                                    if (root != null) {
                                        root.setVisibility(View.GONE);
                                    }
                            });
                        }
                    });
        });

    }


    @Override
    public void stop() {
        // Cancels any scheduled popup and resets the request and room state; with roomAct cleared,
        // start returns early until a new bean is bound.
        mainHandler.removeCallbacks(scheduledTask);
        popupShown = false;
        requesting = false;
        roomAct = null;

        if (this.root != null) {
            // Posted to the view's queue so the visibility change runs on the UI thread whatever
            // thread calls stop.
            this.root.post(() -> {
                if (CereArpOverlay.this.root != null) {
                    CereArpOverlay.this.root.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Keeps at most one popup pending by cancelling the previous task and overwriting the shared
     * runnable's fields. A delay of 0 runs it synchronously on the caller's thread instead of
     * posting it.
     */
    private void scheduleCorpsPopup(long delayMillis, CereConfigResp.CorpsInfo corpsInfo, String batchId) {
        mainHandler.removeCallbacks(scheduledTask);
        scheduledTask.corpsInfo = corpsInfo;
        scheduledTask.batchId = batchId;

        if(delayMillis == 0) {
            scheduledTask.run();
        } else {
            mainHandler.postDelayed(scheduledTask, delayMillis);
        }
    }

    @Override
    public void onDestroy() {
        // After stop, this releases the dialog, the activity reference and the EventBus
        // subscription, so no further events reach this instance.
        stop();
        if (redPacketDialog != null && redPacketDialog.isShowing()) {
            redPacketDialog.dismiss();
        }
        redPacketDialog = null;
        roomAct = null;
        activityRef = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean popupShown = false;
    private final Random random = null;
    private final Runnable delayedRunnable = null;

    /**
     * Delivered on the main thread because refreshProgress changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftEvent(Events.GiftSendEvent event) {
        if (event == null ) { return; }

        // Anonymous events act as a reset. If nothing is pending, or the combo count matches the
        // pending gift's, the pending gift is dropped and the bar redrawn from zero; any other
        // anonymous event is ignored.
        if (event.anonymous) {
            if (pendingGiftEvent == null ||
                    event.comboCount == pendingGiftEvent.comboCount) {
                pendingGiftEvent = null;
                refreshProgress();
            }
            return;
        }

        // Only gifts listed in the config count toward the task; with no config, none do.
        if (event.gift == null || configData == null || !configData.hasGiftInfo(event.gift.id)) {
            return;
        }

        // This block only logs, and only in DEBUG; in every case the new event replaces the
        // pending one below.
        if (pendingGiftEvent != null && GiftItem3.sameGift(pendingGiftEvent.gift, event.gift)) {
            if (event.receiverUid < pendingGiftEvent.receiverUid) {
                if (DEBUG) { Timber.tag(TAG).d("get previous %d", event.comboCount); }
            }
        }
        pendingGiftEvent = event;

        refreshProgress();
    }

    /**
     * Latest counted gift event. refreshProgress derives the score from it, and start and matching
     * anonymous events clear it.
     */
    private Events.GiftSendEvent pendingGiftEvent;

    /**
     * The score starts as pendingGiftEvent's receiverUid. When comboId is above 1 it is multiplied
     * and capped at the total: uid 40, comboId 3 and total 100 give 120, capped to 100. Without
     * the cap, a score above a non-zero total wraps instead: 250 of 100 shows "50 / 100" at 50%,
     * and 300 of 100 wraps to 0 but is shown as "100 / 100" at 0%.
     */
    private void refreshProgress() {
        CereConfigResp.TaskInfo taskInfo =  configData == null ? null : configData.getTask();
        // A missing config or task gives a total of 0, which also makes the percentage 0 below.
        long taskCorps = taskInfo == null ? 0 : taskInfo.totalScore;
        long currentUid = pendingGiftEvent == null ? 0 : pendingGiftEvent.receiverUid;
        long currentScore = currentUid;

        if (pendingGiftEvent != null && pendingGiftEvent.comboId > 1) {
            currentScore = currentUid * pendingGiftEvent.comboId;
            if (currentScore > taskCorps) {
                currentScore = taskCorps;
            }
        }

        // Reachable only when comboId is at most 1, because the capped branch never leaves the
        // score above the total.
        boolean rollback = currentScore > taskCorps && taskCorps != 0;

        String showProgress;
        if(rollback) {
            currentScore %= taskCorps;
            if (currentScore == 0) {
                // %2d pads each number to at least two characters, so 5 of 100 reads " 5 / 100".
                showProgress = String.format("%2d / %2d", taskCorps, taskCorps);
            } else {
                showProgress = String.format("%2d / %2d", currentScore, taskCorps);
            }
        } else {
            showProgress = String.format("%2d / %2d", currentScore, taskCorps);
        }

        // Integer percentage, truncated: 1 of 3 gives 33. The zero check avoids dividing by a
        // missing total.
        int value = taskCorps == 0 ? 0 :(int)(currentScore * 100 / taskCorps);
        progressView.setProgress(value, showProgress);

        // A full bar or an exact wrap sets the progress view's rollback duration to 1500; any
        // other score hides the count animation. With a total of 0 and a score of 0 the first test
        // is also true.
        if (currentScore == taskCorps || (rollback && currentScore == 0)) {
            progressView.setRollbackDuration(1500);
        } else {
            anim_view.setVisibility(View.GONE);
        }
    }

    /**
     * No messages are handled on either handler; both overrides are empty.
     */
    @Override
    protected void onBackgroundMessage(Message msg) throws Throwable {
    }

    @Override
    protected void onMainMessage(Message msg) throws Throwable {

    }

    /**
     * Hiding is always applied, but a request to show is dropped while canShowBar is false, so the
     * host cannot reveal a bar the config does not allow.
     */
    @Override
    public void onVisibilityChanged(int visibility) {
        if (root == null) { return; }
        if (visibility == View.VISIBLE && !canShowBar()) {
            return;
        }
        root.setVisibility(visibility);
    }

    /**
     * Only stores the bean; start must still run to fetch the config for its region.
     */
    @Override
    public void bindRoomAct(LiveRoomActBean roomActBean) {
        this.roomAct = roomActBean;
    }

    /**
     * Until a config is loaded, the event only triggers start and is otherwise dropped. Type 3
     * plays the count animation with currentTaskInfoRtm.count, defaulting to 1 when the object or
     * the field is absent; other types are ignored. A missing actData throws JSONException to the
     * caller.
     */
    @Override
    public void handleJsonEvent(JSONObject object, String actName, LiveShowActivity activity) throws Exception {
        if (!ACTIVITY_NAME.equals(actName)) { return; }

        LiveShowActivity liveShowActivity = getActivity();
        if (liveShowActivity == null || liveShowActivity.isFinishing()) { return;}

        if (this.configData == null) {
            start();
            return;
        }

        JSONObject data = object.getJSONObject("actData");
        int type = data.optInt("type", -1);

        if (3 == type) {
            if(!canShowBar()){ return; }
            JSONObject obj = data.optJSONObject("currentTaskInfoRtm");
            int count = obj == null ? 1 : obj.optInt("count", 1);
            liveShowActivity.runOnUiThread(() -> {
                CereArpOverlay.this.showCountAnimation(count);
            });
        }
    }

    /**
     * Type 1 reads arpRtm's cid and batchId, looks the corps up in the config and schedules the
     * popup 30 seconds later, or 10 seconds in DEBUG. Unknown corps and other types are only
     * logged. A missing actData, arpRtm, cid or batchId throws JSONException to the caller.
     */
    @Override
    public void handleJsonCommand(JSONObject object, String actName, LiveShowActivity activity) throws Exception {
        if (!ACTIVITY_NAME.equals(actName)) { return; }

        LiveShowActivity liveShowActivity = getActivity();
        if (liveShowActivity == null || liveShowActivity.isFinishing()) { return; }

        if (this.configData == null) {
            start();
            return;
        }
        JSONObject data = object.getJSONObject("actData");

        int type = data.optInt("type", -1);
        if (1 == type) {
            if(!canShowBar()){ return; }
            JSONObject rtm = data.getJSONObject("arpRtm");
            long cid = rtm.getLong("cid");
            CereConfigResp.CorpsInfo corpsInfo = configData.getCorpsInfo(cid);
            if(corpsInfo == null) {
                Timber.tag(TAG).e("No such corps: " + cid);
                return;
            }
            final int start_delay_mills = DEBUG ? 10000 : 30000;
            scheduleCorpsPopup(start_delay_mills, corpsInfo, rtm.getString("batchId"));
        } else {
            Timber.tag(TAG).e("unknown type: " + type);
        }
    }

    /**
     * It removes itself from mainHandler first, so a direct run also cancels any delayed copy. It
     * then builds a new dialog from the fields set by scheduleCorpsPopup.
     */
    private class RedPacketRunnable implements Runnable {
        CereConfigResp.CorpsInfo corpsInfo;
        String batchId;

        @Override
        public void run() {
            mainHandler.removeCallbacks(scheduledTask);
            LiveShowActivity activity = CereArpOverlay.this.getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // The field keeps only the newest dialog, which onDestroy dismisses if it is showing.
            redPacketDialog = new RedPacketDialog(activity, corpsInfo, batchId);
            redPacketDialog.show();
        }
    }

    /**
     * Counts down, lets the user grab once, then shows the prize with a fresh countdown. The
     * dialog is its own countdown Runnable, reposted on mainContainer once a second.
     */
    class RedPacketDialog extends Dialog implements View.OnClickListener, Runnable {
        final CereConfigResp.CorpsInfo corpsInfo;
        final View mainContainer;
        final TextView tv_time;
        final View iv_close;
        final TextView tv_content;
        final MeMeDraweeView backgroundView;
        final MeMeDraweeView iv_icon;
        final TextView tv_title;
        final TextView btn_ok;
        final String batchId;

        /**
         * Blocks repeat grab requests while one is in flight; cleared on both result and error.
         */
        boolean grabbing = false;
        /**
         * Seconds left; updateCountdown shows the value, then decrements it, and dismisses once it
         * reaches 0.
         */
        int countdownSeconds = 15;

        /**
         * Also removes this from mainHandler's queue. Ticks posted on mainContainer that fire
         * after closing do nothing, because run checks isShowing.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            mainHandler.removeCallbacks(this);
        }

        @Override
        public void cancel() {
            super.cancel();
            mainHandler.removeCallbacks(this);
        }

        public RedPacketDialog(@NonNull Context context, CereConfigResp.CorpsInfo corpsInfo, String batchId) {
            // Translucent, title-less theme, so only the layout's own views frame the popup.
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.corpsInfo = corpsInfo;
            this.batchId = batchId;
            this.setContentView(R.layout.cere2018_pop_dialog2);

            this.mainContainer = this.findViewById(R.id.main_container);
            // Hidden until a grab result arrives; showGrabResult makes it visible.
            mainContainer.setVisibility(View.INVISIBLE);

            this.tv_time = (TextView) this.findViewById(R.id.tv_time);
            this.iv_close = this.findViewById(R.id.iv_close);
            this.tv_content = (TextView) this.findViewById(R.id.tv_content);
            this.backgroundView = (MeMeDraweeView)this.findViewById(R.id.iv_content);
            this.iv_icon = (MeMeDraweeView)this.findViewById(R.id.iv_icon);

            // The background image comes from the config; without one the view is left unloaded.
            if (configData != null) {
                ImageLoader.display(backgroundView).load(configData.redPacketBackground);
            }

            this.tv_title = (TextView) this.findViewById(R.id.tv_title);
            this.tv_title.setText(String.format(context.getString(R.string.sd2_red_envelope_title),  corpsInfo.name));
            this.btn_ok = (TextView)this.findViewById(R.id.btn_ok);

            iv_close.setOnClickListener(this);
            btn_ok.setOnClickListener(this);

            // First tick runs immediately: it shows "15s" and posts the next tick.
            updateCountdown();
        }

        /**
         * From 15 it shows 15s down to 1s over 14 seconds, and the tick after "1s" finds 0 and
         * dismisses, about 15 seconds after the first. Removing before posting keeps a single
         * pending tick even if this is called twice.
         */
        private void updateCountdown() {
            if (countdownSeconds == 0) {
                dismiss();
                return;
            }
            tv_time.setText(String.format("%ds", countdownSeconds));
            countdownSeconds--;

            mainContainer.removeCallbacks(this);
            mainContainer.postDelayed(this, 1000);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                dismiss();
            } else if (id == R.id.btn_ok) {
                if (grabbing) { return; }
                grabbing = true;
                // The countdown is stopped during the request so it cannot close the dialog before
                // the answer arrives.
                mainContainer.removeCallbacks(this);

                // Captured so a result that arrives after a room switch is ignored.
                final long streamId = RtmHandler.getCurrentStreamId();
                // The request runs on an io thread, and results are delivered on the main thread,
                // where the dialog's views are touched.
                ConfigClient.getInstance().arpGrabRedPackage(roomAct == null ? "Default" : roomAct.region, batchId, streamId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SimpleSubscriber(null) {
                            @Override
                            public void onNext(Object o) {
                                handleGrabResp((CereGrapResp)o);
                            }

                            public void handleGrabResp(CereGrapResp resp) {
                                grabbing = false;
                                super.onNext(resp);
                                // The dialog may have closed while waiting, and then nothing is
                                // shown.
                                if (!isShowing()) { return; }

                                if (resp == null || resp.data == null) {
                                    dismiss();
                                    return;
                                }

                                LiveShowActivity activity = getActivity();
                                if (activity == null || activity.getStreamFeedId() != streamId) {
                                    Timber.tag(TAG).w("bad room, skip!");
                                    return;
                                }

                                showGrabResult(resp.data);
                            }

                            @Override
                            public void onError(Throwable e) {
                                grabbing = false;
                                super.onError(e);
                                dismiss();
                                Timber.tag(TAG).e(e);

                                LiveShowActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                            }
                        });
            }
        }

        /**
         * pid 0 means no prize and closes the dialog, as does a pid the config does not list.
         */
        private void showGrabResult(CereGrapResp.Data data) {
            if (data.pid == 0) {
                dismiss();
                return;
            }

            this.tv_title.setText(R.string.sd2_red_envelope_result_title);
            this.btn_ok.setText(R.string.sd2_red_envelope_ok);

            // Resizes the button for its new role: 80 dp wide with a 78 dp bottom margin,
            // converted to pixels.
            ViewGroup.MarginLayoutParams ok_params = (ViewGroup.MarginLayoutParams)btn_ok.getLayoutParams();
            ok_params.width = ScreenUtils.dpToPxWithAppContext(80);
            ok_params.bottomMargin = ScreenUtils.dpToPxWithAppContext(78);
            btn_ok.setBackgroundResource(R.drawable.cere_ok_bg);
            this.btn_ok.setTextColor(0xFFFF97FF);

            ViewGroup.MarginLayoutParams title_params = (ViewGroup.MarginLayoutParams)tv_title.getLayoutParams();

            // Reveals the container hidden since construction; this happens before the prize
            // lookup, which may still close the dialog.
            mainContainer.setVisibility(View.VISIBLE);

            CereConfigResp.PrizeInfo prizeInfo = configData.getPrizeInfo(data.pid);
            if (prizeInfo == null) {
                dismiss();
                return;
            }

            // Prize types 7 and 4 each add their own note in tv_acc_card when the layout has that
            // view; other types add none.
            if (prizeInfo.type == 7L) {
                TextView text = (TextView) findViewById(R.id.tv_acc_card);
                if (text != null) {
                    text.setText(R.string.sd2_red_envelope_result_tx1);
                    text.setVisibility(View.VISIBLE);
                }
            } else if ( prizeInfo.type == 4L) {
                TextView text = (TextView) findViewById(R.id.tv_acc_card);
                if (text != null) {
                    text.setText(R.string.sd2_red_envelope_result_tx2);
                    text.setVisibility(View.VISIBLE);
                }
            }
            ImageLoader.display(iv_icon).load(prizeInfo.image);

            // For example, a count of 3 shows "x 3".
            tv_content.setText("x " + data.count);

            // Restarts the 15-second countdown that was stopped when the grab began.
            countdownSeconds = 15;
            updateCountdown();

            if (data.isWishLimit()) {
                new MemeToast(getContext(), R.string.wish_exceed_limit2).show();
            }

            // Replaces the grab listener, so the button now only closes the dialog and cannot send
            // a second grab.
            this.btn_ok.setOnClickListener(v -> dismiss());
        }

        /**
         * Countdown tick; the isShowing check makes a tick that fires after the dialog closed do
         * nothing.
         */
        @Override
        public void run() {
            mainContainer.removeCallbacks(this );
            if (isShowing()) {
                updateCountdown();
            }
        }
    }
}
