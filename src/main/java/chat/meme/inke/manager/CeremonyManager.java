/*
 * Shows a live-room ceremony banner with a countdown bubble. requestStatus fetches the ceremony
 * state, inflates the stub layout, fills the background, title and up to three ranking lines, and
 * records the end time. The countdown starts once both that end time and a server time from
 * updateServerTime are known, in whichever order they arrive. While more than three hours remain,
 * startCountdown waits on a timer. After that it drives a once-per-second Handler loop that
 * updates the bubble text and stretches or shortens ticks to absorb drift from server time.
 * release tears everything down on the UI thread and stops further ticks.
 */
package chat.meme.inke.manager;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.CeremonyResp;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.CeremonyData;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.SpannableBuilder;
import app.log.Logger2;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * manager displays the ceremony view over liveshow.
 */

public class CeremonyManager {
    /**
     * The bubble countdown only starts inside this window before the end: 3 × 60 × 60 × 1000 =
     * 10,800,000 ms.
     */
    private static final long THREE_HOURS_MS = 1000L * 60* 60 * 3;

    /**
     * Must be set before inflateView is called. release swaps in a fresh stub so the layout can be
     * inflated again.
     */
    public ViewStub stub;
    @BindColor(R.color.white) int white;
    @BindColor(R.color.ceremony_time_text) int timeText;
    @BindView(R.id.bg) MeMeDraweeView bg;
    @BindView(R.id.title_text) TextView title;
    @BindViews({R.id.view_1_text_1,R.id.view_1_text_2,R.id.view_1_text_3}) List<TextView> rankingViews;
    /**
     * These three views belong to the popup and are created by the first showBubble; they are null
     * before that.
     */
    TextView bubbleText;
    TextView pText;
    View dashedLine;
    FlexibleTimer countdownTimer;
    /**
     * Server clock in milliseconds, with 0 meaning none received yet. That decides whether
     * updateServerTime starts the countdown or only re-syncs it.
     */
    private long serverTime = 0L;
    public long remainingMs = 0L;
    /**
     * True when the end time arrived before any server time, so the next updateServerTime starts
     * the countdown.
     */
    boolean startPending;
    long endTime = -1L;
    /**
     * Positive when the server implies more time is left than the local count. Each tick then
     * lengthens by 100 ms until the difference is absorbed, and a negative value shortens ticks
     * the same way.
     */
    long drift = 0L;
    PopupWindow mPopup;
    /**
     * Cleared by release; after that the handler drops every message it receives.
     */
    boolean running = true;
    LiveShowActivity activity;
    Handler handler;
    ViewGroup rootView;
    String url;


    public CeremonyManager(LiveShowActivity activity, LiveRoomActBean liveRoomActBean) {
        this.activity = activity;
        this.url = liveRoomActBean.targetUrl;
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (!running){
                    return true;
                }
                // Message 0 is a countdown tick, and any other value shows the end text.
                if (msg.what == 0) {
                    if (remainingMs > 0) {
                        int adjust = 0;
                        // Drift is paid back by at most 100 ms per tick. A drift of 250 gives
                        // ticks of 1100 and 1100; the remaining 50 is under the threshold, so
                        // ticks return to 1000.
                        if (drift > 100) {
                            adjust = 100;
                            drift = drift - 100;
                        } else if (drift < -100) {
                            adjust = -100;
                            drift += 100;
                        }
                        // The text is set before the decrement, so the first tick shows the full
                        // remaining time.
                        bubbleText.setText(buildCountdownText(remainingMs));
                        remainingMs -= 1000;
                        // At or below zero, the end message is scheduled after the leftover plus
                        // one second. For 1500 ms, the bubble shows 00:00:01 and the count drops
                        // to 500; the next tick shows 00:00:00 and drops to -500, so the end
                        // follows 500 ms later.
                        if (remainingMs > 0)
                            handler.sendEmptyMessageDelayed(0, 1000 + adjust);
                        else
                            handler.sendEmptyMessageDelayed(1, remainingMs + 1000);
                    }
                } else {
                    // Shows the bubble again in case it was hidden, then switches to the end text.
                    showBubble();
                    bubbleText.setText(activity.getText(R.string.act_ceremony_end));
                }
                return true;
            }
        });
    }

    /**
     * Same as requestStatus apart from the log line.
     */
    public void initStatus(@NonNull GetStatusCallback callback,long hostId,long streamId) {
        Logger2.e("init");
        requestStatus(callback,hostId,streamId);
    }

    /**
     * Inflating a stub a second time throws; that is caught and reported as false. release
     * replaces the stub so inflation can succeed again.
     */
    public boolean inflateView(){
        try {
            stub.setLayoutResource(R.layout.view_ceremony);
            rootView = (ViewGroup) stub.inflate();
            ButterKnife.bind(this,rootView);
            return true;
        } catch (Exception e) {
            Logger2.e(e);
        }
        return false;
    }

    /**
     * The teardown is posted to the UI thread because it touches views, so it runs after the
     * caller returns.
     */
    public void release() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FlexibleTimer.cancelSafely(countdownTimer);
                    setBubbleVisible(false);
                    mPopup = null;
                    if (bg != null){
                        bg.setImageResource(R.color.transparent);
                    }
                    if (rootView != null){
                        rootView.removeAllViews();
                        // A new full-size stub takes the inflated layout's place in the same root,
                        // so inflateView can run again.
                        stub = new ViewStub(activity);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        stub.setLayoutParams(layoutParams);
                        rootView.addView(stub);
                    }
                    running = false;
                    activity = null;
                } catch (Exception e) {
                    Logger2.e(e);
                }
            }
        });
    }

    public void requestStatus(@NonNull  final GetStatusCallback callback,long hostId,long streamId) {
        // The subscriber is given no context. Every failure path, including network errors,
        // reports false through the callback.
        SimpleSubscriber<CeremonyResp> simpleSubscriber = new SimpleSubscriber<CeremonyResp>(null) {
            @Override
            public void onNext(CeremonyResp ceremonyResp) {
                handleStatusResponse(ceremonyResp);
            }

            public void handleStatusResponse(CeremonyResp ceremonyResp) {
                super.onNext(ceremonyResp);
                // If the activity is gone or finishing, the views are not touched.
                if (activity == null || activity.isFinishing() || ceremonyResp == null) {
                    Logger2.e("onNext out:" + (activity == null || activity.isFinishing()));
                    callback.callback(false);
                }else {
                    if (ceremonyResp.getErrorCode() != 0||ceremonyResp.data == null) {
                        callback.callback(false);
                    } else {
                        Logger2.e("onNext :" + ceremonyResp.data.toString());
                        if (!inflateView()){
                            callback.callback(false);
                        }else {
                            applyData(ceremonyResp.data);
                            // The server's end time is in seconds: 120 becomes 120,000 ms. A value
                            // of zero or less starts no countdown.
                            if (ceremonyResp.data.endTime > 0) {
                                endTime = ceremonyResp.data.endTime*1000L;
                                // The countdown needs both times. If the server time is not known
                                // yet, updateServerTime starts it later.
                                if (serverTime > 0){
                                    startCountdown();
                                }else {
                                    startPending = true;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Logger2.e(throwable);
                callback.callback(false);
            }
        };
        Logger2.e("getStatus : ids: "+RtmHandler.getHostId()+":"+RtmHandler.getCurrentStreamId());
        Logger2.e("getStatus :new  ids: "+hostId+":"+streamId);
        ConfigClient.getInstance().getCeremonyStatus(hostId,streamId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(simpleSubscriber);
    }

    private void startCountdown() {
        // With endTime 20,000,000 and serverTime 5,000,000, the remaining time is 15,000,000 ms,
        // which is over three hours. The timer then waits 4,200,000 ms and runs this again,
        // recomputing from the serverTime stored since.
        remainingMs = endTime - serverTime;
        if (remainingMs > THREE_HOURS_MS) {
            FlexibleTimer.cancelSafely(countdownTimer);

            countdownTimer = new FlexibleTimer(activity, "cutdownStart", new Runnable() {
                @Override
                public void run() {
                    startCountdown();
                }
            });

            countdownTimer.setDelayMillis(remainingMs-THREE_HOURS_MS).setScheduler(AndroidSchedulers.mainThread()).start();
        }else if (remainingMs > 0){
            // Within three hours of the end, the bubble is shown and ticking starts at once.
            showBubble();
            handler.sendEmptyMessage(0);
        }else {
            // Already past the end, so the end text is shown straight away.
            showBubble();
            handler.sendEmptyMessage(1);
        }
    }

    public void applyData(CeremonyResp.DataBean data){
        ImageLoader.with(bg).load(data.activityBackground);
        title.setText(data.activityTitle);
        setRankingViews(data.activityContent);
    }

    /**
     * Fills lines in list order: a list of two shows the first two lines and hides the third.
     * Entries beyond three are ignored, an empty list hides every line, and null leaves the lines
     * unchanged.
     */
    public void setRankingViews(List<String> contents){
        if (contents == null)
            return;
        if (contents.size() >= 3) {
            rankingViews.get(2).setText(contents.get(2));
            rankingViews.get(2).setVisibility(View.VISIBLE);
        }else {
            rankingViews.get(2).setVisibility(View.GONE);
        }
        if (contents.size() >= 2) {
            rankingViews.get(1).setText(contents.get(1));
            rankingViews.get(1).setVisibility(View.VISIBLE);
        }else {
            rankingViews.get(1).setVisibility(View.GONE);
        }
        if (contents.size() >= 1) {
            rankingViews.get(0).setText(contents.get(0));
            rankingViews.get(0).setVisibility(View.VISIBLE);
        }else {
            rankingViews.get(0).setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.bg)
    public void onClick() {
        SchemaRouter.handleSchema(activity,url);
    }

    /**
     * Updates from a realtime message. A null content field keeps the current ranking lines, and
     * any exception is only logged.
     */
    public void applyRtmData(CeremonyData ceremonyData) {
        try{
            title.setText(ceremonyData.activityTitleRtm.getString());
            if (ceremonyData.activityContentRtm == null) {
                return;
            }
            setRankingViews(ceremonyData.getActivityContent());
        }catch (Exception e){
            Logger2.e(e);
        }
    }


    /**
     * Builds a white label followed by the time in the time-text colour, using whole seconds only.
     */
    private CharSequence buildCountdownText(long remainingMs) {
        SpannableBuilder sb = new SpannableBuilder();
        sb.pushSpan(new ForegroundColorSpan(white));
        sb.appendText(activity.getString(R.string.act_ceremony_to_end))
                .appendText(" ")
        .popSpan();
        sb.pushSpan(new ForegroundColorSpan(timeText));
        sb.appendText(formatTime(remainingMs/1000))
                .popSpan();
        return sb.build();
    }

    /**
     * For example, 3725 s gives 1 hour, 62 − 60 = 2 minutes and 5 seconds, so 01:02:05. The hour
     * field is not limited to two digits.
     */
    private String formatTime(long s) {
        long hours = s/3600;
        long minutes = s/60-hours*60;
        long seconds = s%60;
        return (hours<10?"0":"")+hours+":"
                +(minutes<10?"0":"") + minutes+":"
                +(seconds<10?"0":"") + seconds;
    }

    /**
     * The popup is built once, 76 dp wide, and shown below the background view. The extra text and
     * dashed line are only ever made visible here.
     */
    private void showBubble(){
        if (mPopup == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_bubble_act_ceremony, null);
            mPopup = new PopupWindow(view, ScreenUtils.dpToPxWithAppContext(76f),ViewGroup.LayoutParams.WRAP_CONTENT);
            bubbleText = (TextView) view.findViewById(R.id.bubble_txt);
            pText = (TextView) view.findViewById(R.id.p_txt);
            dashedLine = view.findViewById(R.id.view_xuxian);
        }
        if (LiveShowActivity.extraViewEnabled) {
            pText.setVisibility(View.VISIBLE);
            dashedLine.setVisibility(View.VISIBLE);
        }
        setBubbleVisible(true);
    }

    /**
     * Does nothing before the popup exists or after the background view is unbound.
     */
    public void setBubbleVisible(boolean visible) {
        if (mPopup != null && bg != null) {
            if (visible){
                if (!mPopup.isShowing()){
                    mPopup.showAsDropDown(bg);
                }
            }else {
                if (mPopup.isShowing()){
                    mPopup.dismiss();
                }
            }
        }
    }

    /**
     * Once a server time is known, each update only recomputes drift against the running count.
     * With endTime 100,000, newTime 40,000 and remainingMs 58,000, drift is 2,000. The first time
     * is kept only when an end time is waiting and the view is bound; otherwise it is dropped.
     */
    public void updateServerTime(long newTime) {
        if (serverTime > 0) {
            serverTime = newTime;
            drift = (endTime - serverTime) - remainingMs;
        } else if (endTime >= 0 && startPending && bg != null) {
            serverTime = newTime;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startCountdown();
                }
            });
            // Cleared at once, so later calls take the re-sync branch.
            startPending = false;
        }
    }

    public interface GetStatusCallback {
        void callback(boolean valid);
    }

}
