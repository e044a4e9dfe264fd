/*
 * Drives the PK contest widgets of a live room: a bottom button strip repeated in each registered
 * holder, and a PkProcessView that shows a running contest and its result. State arrives from two
 * paths. One is the REST status reply, handled by renderStatus; the other is pushed events,
 * handled by onRtmPkEvent. Both lead into setBottomButton (join, cancel or cooldown), setPkLayout
 * (live contest) or setResultLayout (result, then cooldown). The shared flags pkActive,
 * isResultShowing and isFirstRtmEvent decide whether holders are hidden and when a fresh status
 * request replaces event data. FlexibleTimers on the main thread advance the countdowns, and
 * release cancels the ones kept in fields.
 */
package chat.meme.inke.manager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.Anchor;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.bean.response.PkingInfo;
import chat.meme.inke.bean.response.QixiStatusResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.PkInfo;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.PkProcessView;
import chat.meme.inke.view.dialog.LiveShowStyle2Dialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class PkManager implements PkProcessView.OnCLickListener {
    /**
     * Button states are stored as a tag on buttonBg; clickButton switches on that tag to join,
     * cancel, or open the activity page.
     */
    private static final int BUTTON_JOIN = 0;
    private static final int BUTTON_CANCEL = 1;
    private static final int BUTTON_COLDING = 2;
    private static final int MAX_CHART_SCORE = 500;

    // keyed by the hash code of each holder's root view
    public SparseArray<PkViewHolder> viewHolders = new SparseArray<>();
    private ViewGroup pendingRoot = null;
    /**
     * One timer serves both the contest clock and the cooldown button; starting either countdown
     * cancels whichever was running.
     */
    private FlexibleTimer roundTimer;
    private PopupWindow popupWindow;
    private Context mContext;
    /**
     * True while a result is on screen. While it is set, a contest clock reaching zero does not
     * schedule a status re-check. Each status branch and most event types assign it.
     */
    private boolean isResultShowing;
    /**
     * Built on the first setAnim call and reused afterwards, so its animators stay bound to the
     * first TextView passed in.
     */
    private AnimatorSet scaleAnimSet;
    PkProcessView pkProcessView;
    private LiveShowActivity liveActivity;
    private long performerUid;
    private long streamId;
    private TextView popupContentTv;
    private FlexibleTimer resultShowTimer;
    private FlexibleTimer coldTimer;
    private FlexibleTimer autoCancelTimer;
    private Anchor opponentAnchor;
    private Anchor myAnchor;
    /**
     * While true, a score event triggers a full status request instead of using the event's
     * scores, and a start event may show the dialog. It is set back to true when status reports a
     * running contest or a result is laid out.
     */
    private boolean isFirstRtmEvent = true;
    /**
     * Mirrors the last value passed to setPkLayoutVisible.
     */
    public boolean pkVisible = false;
    /**
     * Last known scores; a result event carries only the winner, so it reuses these values.
     */
    long myScore;
    long opponentScore;
    /**
     * Overwritten from each status reply in renderStatus.
     */
    String pkBgColor = null;
    /**
     * True while the contest or result view replaces the holders; addViewHolder reads it to hide a
     * newly added root.
     */
    public boolean pkActive = false;
    /**
     * Last status reply that had data; rank events patch its activityContent in place.
     */
    QixiStatusResponse qixiStatus;

    /**
     * The first holder is keyed by its root's hash code, the same key addViewHolder and
     * removeViewHolder use. Status is requested only for a positive performer uid; otherwise the
     * widgets wait for an event or a later addViewHolder.
     */
    public PkManager(LiveShowActivity activity, long performerUid, long streamId, @NonNull ViewGroup rootView, @NonNull View pkView, LiveRoomActBean liveRoomActBean) {
        // Application context, so it outlives the activity; it is used for strings, inflation,
        // timers and starting activities.
        this.mContext = StreamingApplication.getInstance();
        viewHolders.put(rootView.hashCode(), new PkViewHolder(rootView));
        pkProcessView = (PkProcessView) pkView.findViewById(R.id.pk_process_view);
        pkProcessView.setOnOpCLickListener(this);
        pkProcessView.setBgColor(pkBgColor);

        this.liveActivity = activity;
        this.performerUid = performerUid;
        this.streamId = streamId;
        this.liveRoomBean = liveRoomActBean;
        if (performerUid > 0) {
            requestPkStatus();
        }
    }

    /**
     * Fetches contest status on an IO thread and renders it on the main thread. A reply without
     * data is ignored and keeps the previous qixiStatus. Callers: construction, each added holder,
     * a 20004 join reply, the check after a round ends, and events that arrive without a baseline.
     */
    private void requestPkStatus() {
        SimpleSubscriber<QixiStatusResponse> subscriber = new SimpleSubscriber<QixiStatusResponse>(StreamingApplication.getInstance()) {
            @Override
            public void onNext(QixiStatusResponse response) {
                super.onNext(response);
                Timber.e("getPkStatus response:%s", response.toString());
                if (response.getData() != null) {
                    qixiStatus = response;
                    renderStatus(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }
        };
        subscriber.setRumObject(RumMonitor.startTrace("Java getPkStatus /rest/cvd/pk/status/{performerUid}", 8));
        ConfigClient.getInstance().getPkStatus(performerUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);

    }


    /**
     * Joins the contest queue; nothing is sent while extra views are disabled. Error code 0 flips
     * the button to cancel, 20004 re-reads status to resynchronise, and 200403 shows the
     * qixi_max_notice toast. Other codes and network errors leave the screen unchanged.
     */
    private void requestStartPk(boolean isActQixi) {
        if (!LiveShowActivity.extraViewEnabled) {
            return;
        }
        SimpleSubscriber<JavaBaseResponse> subscriber = new SimpleSubscriber<JavaBaseResponse>(StreamingApplication.getInstance()) {

            @Override
            public void onNext(JavaBaseResponse response) {
                super.onNext(response);
                if (response.getErrorCode() == 0) {
                    setBottomButton(BUTTON_CANCEL, 0);
                } else if (response.getErrorCode() == 20004) {
                    requestPkStatus();
                } else if (response.getErrorCode() == 200403) {
                    if (liveActivity != null) {
                        new MemeToast(liveActivity, liveActivity.getString(R.string.qixi_max_notice)).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }
        };
        subscriber.setRumObject(RumMonitor.startTrace("Java startPk /rest/cvd/pk/join", 8));
        ConfigClient.getInstance().startPk(streamId, isActQixi)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Any reply switches the button back to join, whatever its error code; a failed request leaves
     * the button on cancel.
     */
    private void requestCancelPk() {
        SimpleSubscriber<JavaBaseResponse> subscriber = new SimpleSubscriber<JavaBaseResponse>(StreamingApplication.getInstance()) {

            @Override
            public void onNext(JavaBaseResponse response) {
                super.onNext(response);
                setBottomButton(BUTTON_JOIN, 0);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }
        };
        subscriber.setRumObject(RumMonitor.startTrace("Java cancelPk /rest/cvd/pk/cancel", 8));
        ConfigClient.getInstance().cancelPk()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Applies one status reply to every holder. Status 0 shows join, 1 shows cancel, 2 switches to
     * the live contest, and 3 shows either the result or the cooldown button. Any other status
     * hides that holder's common layout and returns at once, so later holders in the loop are not
     * visited.
     */
    private void renderStatus(QixiStatusResponse statusResponse) {
        if (!CollectionUtils.isSparseArrayEmpty(viewHolders)) {
            for (int i = 0; i < viewHolders.size(); i++) {
                PkViewHolder holder = viewHolders.valueAt(i);
                if (!TextUtils.isEmpty(statusResponse.getData().activityBackground)) {
                    ImageLoader.with(holder.pkBackground).load(statusResponse.getData().activityBackground);
                }
                holder.redPoint.setVisibility(statusResponse.getData().isRedPoint() ? View.VISIBLE : View.GONE);
                // setRankScores loops over all holders itself, so the rank texts are rewritten
                // once for each holder visited here.
                setRankScores(statusResponse.getData().activityContent);
                pkBgColor = statusResponse.getData().pkingBackgroundColor;

                switch (statusResponse.getData().getStatus()) {
                    case 0://not start
                        pkActive = false;
                        setBottomButton(BUTTON_JOIN, 0);
                        isResultShowing = false;
                        break;
                    case 1://on the list
                        setBottomButton(BUTTON_CANCEL, 0);
                        isResultShowing = false;
                        break;
                    case 2:// pking status
                        setPkLayout(statusResponse.getData().getPkingInfo());
                        isFirstRtmEvent = true;
                        isResultShowing = false;
                        break;
                    case 3://cool down
                        pkActive = false;
                        // Times here are whole seconds. Example: the contest ended at 1000, now is
                        // 1003 and showResultTime is 10, leaving 7 seconds of result. At 1015 the
                        // value is -5, and a countDownTime of 60 leaves 55 seconds of cooldown on
                        // the button.
                        long currentTime = System.currentTimeMillis() / 1000L;
                        Timber.e("currentTime:%d", currentTime);
                        long interval = currentTime - statusResponse.getData().getCoolDownInfo().getPkEndTime();
                        Timber.e("getPkEndTime:%d", statusResponse.getData().getCoolDownInfo().getPkEndTime());
                        Timber.e("interval:%d", interval);
                        long showResultTime = statusResponse.getData().getCoolDownInfo().getShowResultTime() - interval;
                        Timber.e("showResultTime:%d", showResultTime);
                        if (showResultTime > 0) {
                            // The anchors are stored first so setResultLayout can show both
                            // portraits.
                            opponentAnchor = statusResponse.getData().getPkingInfo().getmAnchor();
                            myAnchor = statusResponse.getData().getPkingInfo().getAnchor();
                            // setResultLayout recomputes the same remaining time from coolDownInfo
                            // and reaches the same branch.
                            setResultLayout(statusResponse.getData().getResultInfo().isWinner(), statusResponse.getData().getPkingInfo().getAnchorScore(), statusResponse.getData().getPkingInfo().getmAnchorScore(), statusResponse.getData().getCoolDownInfo());
                            isResultShowing = true;
                        } else {
                            setBottomButton(BUTTON_COLDING, (int) (statusResponse.getData().getCoolDownInfo().getCountDownTime() + showResultTime));
                        }
                        break;
                    default://nothing to notify user
                        holder.commonLayout.setVisibility(View.GONE);
                        return;
                }

                // The contest and result paths set pkActive through setPkLayoutVisible(true), so
                // holders stay hidden while either is up; the join and cancel states show them.
                holder.rootView.setVisibility(pkActive ? View.GONE : View.VISIBLE);

                // The join tip appears on every reply that asks for it, anchored to each holder in
                // turn.
                if (statusResponse.getData().isShowJoinPKTip()) {
                    showPopTip(statusResponse.getData().popTip);
                }
            }
        }
    }

    /**
     * Fills up to three text slots from the list in order: score, ranking, then other; a slot with
     * no entry is hidden. Example: a two-item list sets scoreTv and rankingTv and hides otherTv. A
     * null list leaves all slots untouched, while an empty list hides all three.
     */
    private void setRankScores(List<String> data) {
        if (data == null) {
            return;
        }
        Timber.e("setRankAndInteral:%s:%d", data.toString(), data.size());
        int size = data.size();
        if (!CollectionUtils.isSparseArrayEmpty(viewHolders)) {
            for (int i = 0; i < viewHolders.size(); i++) {
                PkViewHolder holder = viewHolders.valueAt(i);
                if (size > 0) {
                    holder.scoreTv.setText(data.get(0));
                    holder.scoreTv.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreTv.setVisibility(View.GONE);
                }
                if (size > 1) {
                    holder.rankingTv.setText(data.get(1));
                    holder.rankingTv.setVisibility(View.VISIBLE);
                } else {
                    holder.rankingTv.setVisibility(View.GONE);
                }

                if (size > 2) {
                    holder.otherTv.setText(data.get(2));
                    holder.otherTv.setVisibility(View.VISIBLE);
                } else {
                    holder.otherTv.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * The contest view and the holders are shown alternately: making one visible hides the other,
     * and pkActive takes the same value.
     */
    void setPkLayoutVisible(boolean visible) {
        if (pkProcessView != null) {
            pkProcessView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        pkVisible = visible;
        if (!CollectionUtils.isSparseArrayEmpty(viewHolders)) {
            for (int i = 0; i < viewHolders.size(); i++) {
                viewHolders.valueAt(i).rootView.setVisibility((visible ? View.GONE : View.VISIBLE));
            }
        }
        pkActive = visible;
    }

    /**
     * Switches to the live contest view, with remaining seconds computed as beginTime plus pkTime
     * minus now. Example: begin 1000, pkTime 300 and now 1100 give a 200 second clock. An
     * exception is only logged and leaves the steps already done in place; pkActive is set to true
     * before anything can fail.
     */
    private void setPkLayout(PkingInfo pkingInfo) {
        try {
            pkActive = true;
            Timber.e("setPKLayout :%s", pkingInfo.toString());
            showPkLayout();
            setPkLayoutVisible(true);
            opponentAnchor = pkingInfo.getmAnchor();
            myAnchor = pkingInfo.getAnchor();
            // Any result from an earlier round is cleared before the new clock starts.
            pkProcessView.hideResults();
            pkProcessView.setTimeViewStatus(false);

            long currentTime = System.currentTimeMillis() / 1000;
            // isValid true marks a contest clock: it pulses the text in the last 30 seconds and
            // schedules a status check at zero.
            startCountDown((int) (pkingInfo.getPkTime() + pkingInfo.getBeginTime() - currentTime), pkProcessView.getTimeView(), true);
            updateScores(pkingInfo.getAnchorScore(), pkingInfo.getmAnchorScore());

            pkProcessView.setMyHeader(pkingInfo.getAnchor().getPortraitUrl());
            pkProcessView.setOpponentHeader(pkingInfo.getmAnchor().getPortraitUrl());

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * The scores are stored first so a later result event can reuse them; then the chart and both
     * labels are redrawn.
     */
    private void updateScores(long selfScore, long opponentScores) {
        myScore = selfScore;
        opponentScore = opponentScores;
        pkProcessView.setPkChart(selfScore, opponentScores);
        pkProcessView.setMyScore(String.valueOf(selfScore));
        pkProcessView.setOpponentScore(String.valueOf(opponentScores));
    }

    private float chartHeight(long score) {
        if (score <= 0) {
            return ScreenUtils.dpToPx(mContext, 6.0F);
        } else if (score > MAX_CHART_SCORE) {
            return mContext.getResources().getDimension(R.dimen.qixi_chart_max_height);
        } else {
            return mContext.getResources().getDimension(R.dimen.qixi_chart_max_height) * 0.9f;
        }
    }

    /**
     * Shows the tip beside each holder using a single PopupWindow. The window is inflated on first
     * use; after that only its text changes. Each showing restarts the 15 second auto-dismiss
     * timer. Empty or null tips are ignored.
     */
    private void showPopTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            return;
        }
        if (!CollectionUtils.isSparseArrayEmpty(viewHolders)) {
            for (int i = 0; i < viewHolders.size(); i++) {
                PkViewHolder holder = viewHolders.valueAt(i);
                if (popupWindow == null) {
                    View popupView = LayoutInflater.from(mContext).inflate(R.layout.qixi_popup_window, null, false);
                    popupContentTv = (TextView) popupView.findViewById(R.id.content);
                    popupContentTv.setText(tip);
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setContentView(popupView);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setTouchable(true);
                } else {
                    if (popupContentTv != null) {
                        popupContentTv.setText(tip);
                    }
                }
                int[] location = new int[2];
                holder.rootView.getLocationInWindow(location);
                // The popup is placed 86 dp from the window's start edge, at the holder's vertical
                // position in the window.
                popupWindow.showAtLocation(holder.rootView, Gravity.START | Gravity.TOP, ScreenUtils.dpToPx(mContext, 86.0F), location[1]);
                startAutoCancelTimer();
            }
        }
    }

    /**
     * Used when extra views are disabled. setPkLayoutVisible(false) hides the contest view and
     * makes the holders visible, and the loop then hides each holder's button strip.
     */
    private void hideBottomButtons() {
        setPkLayoutVisible(false);
        if (!CollectionUtils.isSparseArrayEmpty(viewHolders)) {
            for (int i = 0; i < viewHolders.size(); i++) {
                PkViewHolder holder = viewHolders.valueAt(i);
                holder.bottomButtonRl.setVisibility(View.GONE);
            }
        }
    }

    private void showPkLayout() {
        if (pkProcessView != null) {
            pkProcessView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the result only while time remains in the result window, computed as in the cooldown
     * case of renderStatus. In that case coldTimer later swaps in the cooldown button for the full
     * countDownTime. Once the window has passed, the cooldown button gets only what remains.
     * Example: showResultTime 10 and an end 4 seconds ago give 6 seconds of result, then a full
     * cooldown.
     */
    private void setResultLayout(final boolean isWinner, final long myScore, final long opponentScore, QixiStatusResponse.QixiData.CoolDownInfo coolDownInfo) {
        try {
            Timber.e("setResult :%b, %d, %d, %s", isWinner, myScore, opponentScore, coolDownInfo.toString());
            long currentTime = System.currentTimeMillis() / 1000L;
            long interval = currentTime - (coolDownInfo.getPkEndTime());
            long showResultTimer = coolDownInfo.getShowResultTime() - interval;
            if (showResultTimer > 0) {
                showPkLayout();
                pkProcessView.setResult(isWinner, myAnchor == null ? null : myAnchor.getPortraitUrl(), opponentAnchor == null ? null : opponentAnchor.getPortraitUrl(), myScore, opponentScore);
                startColdTimer((int) (showResultTimer), (int) (coolDownInfo.getCountDownTime()));
                setPkLayoutVisible(true);
                // Reset so the next score event fetches fresh status instead of updating a
                // finished round.
                isFirstRtmEvent = true;
            } else {
                setPkLayoutVisible(false);
                setBottomButton(BUTTON_COLDING, (int) (coolDownInfo.getCountDownTime() + showResultTimer));
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Sets every holder's button to join, cancel or a cooldown countdown and records the state as
     * a tag for clickButton. With extra views disabled, only the cooldown state is drawn; join and
     * cancel hide the strip. It also clears pkActive and hides the contest view.
     */
    private void setBottomButton(int type, int time) {
        pkActive = false;
        Timber.e("setBottomButton: type:%d, time:%d", type, time);
        if (!LiveShowActivity.extraViewEnabled && type != BUTTON_COLDING) {
            hideBottomButtons();
        } else {
            setPkLayoutVisible(false);

            if (!CollectionUtils.isSparseArrayEmpty(viewHolders)) {
                for (int i = 0; i < viewHolders.size(); i++) {
                    PkViewHolder holder = viewHolders.valueAt(i);
                    holder.bottomButtonRl.setVisibility(View.VISIBLE);
                    switch (type) {
                        case BUTTON_JOIN:
                            holder.buttonTv.setText(mContext.getString(R.string.qixi_join_pk));
                            holder.buttonBg.setTag(R.id.tag_button_status, BUTTON_JOIN);
                            holder.buttonBg.setImageResource(R.drawable.qixi_button_bg_red);
                            break;
                        case BUTTON_CANCEL:
                            holder.buttonTv.setText(mContext.getString(R.string.cancel));
                            holder.buttonBg.setTag(R.id.tag_button_status, BUTTON_CANCEL);
                            holder.buttonBg.setImageResource(R.drawable.qixi_button_bg_yellow);
                            break;
                        case BUTTON_COLDING:
                            // A cooldown of zero or less turns into join. The recursive call
                            // redraws every holder, so this holder's case just ends.
                            if (time <= 0) {
                                setBottomButton(BUTTON_JOIN, 0);
                                break;
                            }
                            holder.buttonTv.setText(mContext.getString(R.string.qixi_coldding));
                            // The cooldown reuses roundTimer with no text view and isValid false,
                            // so it only resets the button to join when it reaches zero. Starting
                            // it cancels any contest clock still running.
                            startCountDown(time, null, false);
                            holder.buttonBg.setTag(R.id.tag_button_status, BUTTON_COLDING);
                            holder.buttonBg.setImageResource(R.drawable.qixi_button_bg_grad);
                            break;
                        default:
                    }
                }

            }
        }
    }

    /**
     * Replaces roundTimer with a one-second ticker that repeats time times; each tick takes
     * remaining seconds as time minus the timer's loop count. A contest clock pulses its text in
     * the last 30 seconds and, unless a result is up, schedules a status check at zero. Any other
     * countdown resets the button to join at zero. A text view shows the starting value at once
     * instead of after the first tick.
     */
    private void startCountDown(final int time, final TextView textView, final boolean isValid) {
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        roundTimer = new FlexibleTimer(this.mContext, "qixiTimer", new Runnable() {
            @Override
            public void run() {

                if (textView != null) {
                    // Example: time 90 at loop count 1 leaves 89, shown as 01:29.
                    textView.setText(formatTime(remainingSeconds(time, roundTimer.getLoopCount())));
                }

                if (isValid && remainingSeconds(time, roundTimer.getLoopCount()) <= 30) {
                    if (textView != null) {
                        setAnim(textView);
                    }
                    if (!isResultShowing && remainingSeconds(time, roundTimer.getLoopCount()) == 0) {
                        startResultShowTimer();
                    }
                } else if (!isValid && remainingSeconds(time, roundTimer.getLoopCount()) == 0) {
                    setBottomButton(BUTTON_JOIN, 0);
                }
            }
        });
        roundTimer.setInterval(1L, TimeUnit.SECONDS).setRecursive(true).setRepeatCount(time).setScheduler(AndroidSchedulers.mainThread()).start();
        if (textView != null) {
            textView.setText(formatTime(time));
            textView.setVisibility(View.VISIBLE);
            if (isValid && time <= 30) {
                setAnim(textView);
            } else {
                // Clearing the style tag lets setAnim restyle this view when it next enters the
                // last 30 seconds.
                textView.setTag(R.id.tag_need_change_style, false);
            }
        }
    }

    /**
     * Eight seconds after a contest clock reaches zero, status is re-read to pick up the result or
     * cooldown, unless a result arrived in the meantime.
     */
    private void startResultShowTimer() {
        if (resultShowTimer != null) {
            resultShowTimer.cancel();
        }
        resultShowTimer = new FlexibleTimer(mContext, "prResultShowTimer", new Runnable() {
            @Override
            public void run() {
                if (!isResultShowing) {
                    requestPkStatus();
                }
            }

        });
        resultShowTimer.setDelay(8L, TimeUnit.SECONDS).setScheduler(AndroidSchedulers.mainThread()).start();
    }

    /**
     * Dismisses the join tip 15 seconds after it was last shown; each new showing cancels the
     * previous timer and starts again.
     */
    private void startAutoCancelTimer() {
        if (autoCancelTimer != null) {
            autoCancelTimer.cancel();
        }
        autoCancelTimer = new FlexibleTimer(mContext, "autoCancelTimer", new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

        });
        autoCancelTimer.setDelay(15L, TimeUnit.SECONDS).setScheduler(AndroidSchedulers.mainThread()).start();
    }

    /**
     * After interval seconds of result, hides the contest view and starts the cooldown button for
     * coldTime seconds.
     */
    private void startColdTimer(int interval, final int coldTime) {
        if (coldTimer != null) {
            coldTimer.cancel();
        }
        coldTimer = new FlexibleTimer(mContext, "pkShowColdingTimer", new Runnable() {
            @Override
            public void run() {
                setPkLayoutVisible(false);
                setBottomButton(BUTTON_COLDING, coldTime);
            }

        });
        coldTimer.setDelay(interval, TimeUnit.SECONDS).setScheduler(AndroidSchedulers.mainThread()).start();
    }


    // mm:ss above one minute, plain seconds otherwise
    private String formatTime(int time) {
        // Exactly 60 stays plain "60", 125 gives minute 2 and seconds 5 and prints "02:05", and
        // zero or negative values print "0".
        if (time > 60) {
            long minute = TimeUnit.SECONDS.toMinutes(time);
            long seconds = time % 60;
            return (minute >= 10 ? String.valueOf(minute) : "0" + String.valueOf(minute)) + ":" + (seconds >= 10 ? String.valueOf(seconds) : "0" + String.valueOf(seconds));
        } else if (time > 0) {
            return String.valueOf(time);
        } else {
            return "0";
        }
    }

    /**
     * The colour and bold change is applied once per view, guarded by the style tag. The pulse
     * scales both axes from 1 to 1.5 and back over 800 ms, and each animator repeats once.
     */
    void setAnim(final TextView textView) {
        try {
            if (!Boolean.TRUE.equals(textView.getTag(R.id.tag_need_change_style))) {
                textView.setTag(R.id.tag_need_change_style, true);
                textView.setTextColor(textView.getResources().getColor(R.color.new_reaction_notice_color));
                textView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            }

            if (scaleAnimSet == null) {
                scaleAnimSet = new AnimatorSet();
                ObjectAnimator ojAnimX = ObjectAnimator.ofFloat(textView, "scaleX", 1F, 1.5F, 1F);
                ojAnimX.setRepeatCount(1);
                // setAutoCancel exists only from API 18. When this animator starts, it cancels
                // other running animators on the same target and property.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ojAnimX.setAutoCancel(true);
                }
                ojAnimX.setRepeatMode(ValueAnimator.RESTART);
                ObjectAnimator ojAnimY = ObjectAnimator.ofFloat(textView, "scaleY", 1F, 1.5F, 1F);
                ojAnimY.setRepeatCount(1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ojAnimY.setAutoCancel(true);
                }
                ojAnimY.setRepeatMode(ValueAnimator.RESTART);
                scaleAnimSet.setDuration(800);
                scaleAnimSet.play(ojAnimX).with(ojAnimY);
            }
            scaleAnimSet.start();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Cancels the stored round, popup, result and cooldown timers, and dismisses a join tip still
     * showing.
     */
    public void release() {
        if (roundTimer != null) {
            roundTimer.cancel();
        }

        if (autoCancelTimer != null) {
            autoCancelTimer.cancel();
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (resultShowTimer != null) {
            resultShowTimer.cancel();
        }

        if (coldTimer != null) {
            coldTimer.cancel();
        }
    }

    /**
     * Looks up the opponent's stream; if it is alive, the current room is finished and the stream
     * opens as audience with live source "qixi". A stream that is not alive is ignored, and a
     * failed lookup shows a connection toast.
     */
    private void jumpToStream(long anchorUid, long anchorStreamId) {
        FpnnClient.getStreamFeedById(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), anchorStreamId, anchorUid, new SimpleSubscriber<StreamFeed>(null) {
            @Override
            public void onNext(StreamFeed streamFeed) {
                super.onNext(streamFeed);
                if (streamFeed.isAlive()) {
                    if (liveActivity == null) {
                        return;
                    }
                    Intent intent = AudienceActivity.newIntentNewTask(mContext, streamFeed);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_LIVE_SOURCE", "qixi");
                    // The new activity is started from the application context, which is why the
                    // new-task flag is needed.
                    liveActivity.finish();
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u56688");
                Toast.makeText(mContext, R.string.connection_fail, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Supplies the targetUrl opened by toH5 and the id returned by getLiveId.
     */
    LiveRoomActBean liveRoomBean;

    /**
     * Applies a pushed contest event. Type 1 starts a round, 2 changes scores, 3 shows the result,
     * 4 joins with isActQixi set, and 5 updates rank texts; other types are ignored. Any exception
     * is logged and ends processing of that event.
     */
    public void onRtmPkEvent(final PkInfo pkInfo) {
        try {
            Timber.e("RTMPkData : %s", pkInfo.toString());
            // An event whose anchor has a nonzero uid or stream id different from this room's is
            // dropped; zero counts as a match. Example: uid 0 with a matching stream id passes,
            // but uid 42 when performerUid is 7 is dropped.
            if (pkInfo.getAnchor() != null && (pkInfo.getAnchor().getUid() != 0 && pkInfo.getAnchor().getUid() != performerUid ||
                    pkInfo.getAnchor().getStreamId() != 0 && pkInfo.getAnchor().getStreamId() != streamId)) {
                return;
            }
            switch (pkInfo.getType()) {
                case 1://pkstart
                    // The start event is wrapped in a PkingInfo so it runs the same layout path as
                    // a status reply. The score fields are then zeroed, so a later result does not
                    // carry an earlier round's scores.
                    setPkLayout(new PkingInfo(0, pkInfo.getPkTime(), pkInfo.getAnchor(), pkInfo.getmAnchor(), 0, pkInfo.getBeginTime()));
                    myScore = 0;
                    opponentScore = 0;
                    // The start dialog shows only for the first start event after isFirstRtmEvent
                    // was set.
                    if (LiveShowActivity.extraViewEnabled && isFirstRtmEvent) {
                        showStyle2Dialog(pkInfo);
                        isFirstRtmEvent = false;
                    }
                    isResultShowing = false;
                    break;
                case 2://pkscore change
                    // While isFirstRtmEvent is set there is no baseline, so the full status is
                    // fetched instead of applying the event's scores.
                    if (isFirstRtmEvent) {
                        requestPkStatus();
                    } else {
                        updateScores(pkInfo.getAnchorScore(), pkInfo.getMAnchorScore());
                    }
                    isResultShowing = false;
                    break;
                case 3: //pk result show
                    if (opponentAnchor == null) {
                        if (liveActivity != null)
                            setResultLayout(pkInfo.getWinnerUid() == performerUid, myScore, opponentScore, new QixiStatusResponse.QixiData.CoolDownInfo(pkInfo.getPkEndTime(), pkInfo.getShowResultTime(), pkInfo.getCountDownTime()));
                    } else {
                        setResultLayout(pkInfo.getWinnerUid() == performerUid, myScore, opponentScore, new QixiStatusResponse.QixiData.CoolDownInfo(pkInfo.getPkEndTime(), pkInfo.getShowResultTime(), pkInfo.getCountDownTime()));
                    }
                    if (LiveShowActivity.extraViewEnabled) {
                        // The result dialog appears 3 seconds after the result layout; this timer
                        // is not kept in a field.
                        new FlexibleTimer(mContext, "pk_wait", new Runnable() {
                            @Override
                            public void run() {
                                showStyle2Dialog(pkInfo);
                            }
                        }).setDelayMillis(3000L).setScheduler(AndroidSchedulers.mainThread()).setRepeatCount(1).start();
                    }


                    isResultShowing = true;
                    break;
                case 4:
                    if (LiveShowActivity.extraViewEnabled) {
                        requestStartPk(true);
                    }
                    isResultShowing = false;
                    break;
                case 5://rank change
                    // Rank texts are chosen by the device's language code. A non-empty list is
                    // also written into the cached status; a null or empty list, or no cached
                    // status, triggers a status request instead.
                    if (pkInfo.pk2Data != null) {
                        Timber.e("pk2Data" + pkInfo.pk2Data.toString());
                        List<String> list = pkInfo.pk2Data.get(LocaleUtils.getLanguageCode(mContext));
                        setRankScores(list);
                        if (qixiStatus != null && !CollectionUtils.isCollectionEmpty(list)) {
                            qixiStatus.getData().activityContent = list;
                        } else {
                            requestPkStatus();
                        }
                    } else {
                        Timber.e("pk2Data null");
                    }

                default:
                    break;
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }


    /**
     * Created once and reused; later events only replace its title and message.
     */
    private LiveShowStyle2Dialog style2Dialog;

    /**
     * Shows the event's dialog for 10 seconds. It skips events without a dialog and does nothing
     * when the activity is gone or finishing. The first call builds the dialog from the event;
     * later calls rewrite the title and message from localized text.
     */
    private void showStyle2Dialog(PkInfo pkInfo) {
        Activity activity = this.liveActivity;
        if (pkInfo.getDialog() == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (style2Dialog == null) {
            style2Dialog = new LiveShowStyle2Dialog(activity, pkInfo.getDialog());
            style2Dialog.showDialog();
            style2Dialog.dismissAfter(TimeUnit.SECONDS.toMillis(10));
        } else {
            style2Dialog.setContent(LocaleUtils.getLocalizedText(pkInfo.getDialog().getMsg()));
            style2Dialog.setTitle(LocaleUtils.getLocalizedText(pkInfo.getDialog().getTitle()));
            style2Dialog.showDialog();
            style2Dialog.dismissAfter(TimeUnit.SECONDS.toMillis(10));
        }

    }

    public long getLiveId() {
        return liveRoomBean.id;
    }

    /**
     * Registers another root under its hash code, so adding the same root twice replaces its
     * holder. Each addition re-requests status to fill the new holder. While a contest is active
     * the root becomes INVISIBLE, keeping its space, unlike the GONE used elsewhere.
     */
    public void addViewHolder(ViewGroup rootView) {
        Timber.e("rootView ;::" + rootView.hashCode());
        viewHolders.put(rootView.hashCode(), new PkViewHolder(rootView));
        requestPkStatus();
        if (pkActive) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only drops the holder from the map; the views keep their bindings and listeners.
     */
    public void removeViewHolder(ViewGroup rootView) {
        Timber.e("rootView ;::" + rootView.hashCode());
        viewHolders.delete(rootView.hashCode());
    }


    /**
     * As an inner class, it reads the manager's liveActivity, liveRoomBean and viewHolders
     * directly; ButterKnife.bind fills the annotated fields in the constructor.
     */
    class PkViewHolder {
        final ViewGroup rootView;
        @BindView(R.id.common_layout)
        RelativeLayout commonLayout;
        @BindView(R.id.pk_background)
        MeMeDraweeView pkBackground;
        @BindView(R.id.bottom_button)
        RelativeLayout bottomButtonRl;
        @BindView(R.id.score_tv)
        TextView scoreTv;
        @BindView(R.id.ranking_tv)
        TextView rankingTv;
        @BindView(R.id.button_tv)
        TextView buttonTv;
        @BindView(R.id.other_tv)
        TextView otherTv;
        @BindView(R.id.button_bg)
        ImageView buttonBg;
        @BindView(R.id.red_point)
        View redPoint;

        public PkViewHolder(ViewGroup rootView) {
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
        }

        /**
         * Opens the room's target URL through SchemaRouter and clears the red dot on every holder,
         * not only the clicked one.
         */
        @OnClick({R.id.common_layout})
        public void toH5() {
            SchemaRouter.handleSchema(liveActivity, liveRoomBean.targetUrl);
            if (!CollectionUtils.isSparseArrayEmpty(viewHolders)) {
                for (int i = 0; i < viewHolders.size(); i++) {
                    PkViewHolder holder = viewHolders.valueAt(i);
                    holder.redPoint.setVisibility(View.GONE);
                }
            }
        }

        @OnClick(R.id.button_bg)
        public void clickButton(View v) {
            try {
                // The cast unboxes the state tag set by setBottomButton; a view without a tag
                // throws here, and the catch logs it.
                switch ((int) v.getTag(R.id.tag_button_status)) {
                    case BUTTON_JOIN:
                        requestStartPk(false);
                        break;
                    case BUTTON_CANCEL:
                        requestCancelPk();
                        break;
                    // During cooldown the button opens the same page as the common layout.
                    case BUTTON_COLDING:
                        toH5();
                        break;
                    default:
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Acts only once an opponent is known and only while extra views are disabled.
     */
    public void openOpponentStream() {
        if (opponentAnchor != null && !LiveShowActivity.extraViewEnabled) {
            jumpToStream(opponentAnchor.getUid(), opponentAnchor.getStreamId());
        }
    }

    @Override
    public void clickOpponentheader() {
        openOpponentStream();
    }


    /**
     * Plain subtraction: total 30 with current 12 gives 18; the result goes negative when current
     * exceeds total.
     */
    private int remainingSeconds(int total, int current) {
        return total - current;
    }
}
