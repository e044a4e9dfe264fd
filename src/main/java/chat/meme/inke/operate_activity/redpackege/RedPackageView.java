/*
 * Shows a live-room red-package banner that first scrolls the activity text as a marquee and then
 * shows a per-second countdown to the activity's end. A setActivity call fills in missing
 * begin/end times and loads the icon. On the first call after attach it starts the marquee and
 * sends a delayed message whose handler clears the marquee and calls scheduleCountdown.
 * scheduleCountdown posts countdownRunnable now or at the begin time, and the runnable reposts
 * itself each second until the end passes. The shared Handler is dropped on detach and rebuilt on
 * attach.
 */
package chat.meme.inke.operate_activity.redpackege;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.operate_activity.redpackege.a.RedPackageInfo;
import chat.meme.inke.utils.DateUtils2;

public class RedPackageView extends RelativeLayout {

    /**
     * STATE_MARQUEE is also sent as the message code of the delayed handler message, but
     * handleMessage ignores the code.
     */
    public static final int STATE_MARQUEE = 1;
    public static final int STATE_COUNTDOWN = 2;
    public static final int STATE_IDLE = 3;

    @BindView(R.id.view_icon_view)
    MeMeDraweeView iconView;
    @BindView(R.id.view_text_view)
    MarqueeTextView textView;
    @BindView(R.id.view_text_countdown_view)
    TextView textCountDownView;
    /**
     * Cleared by the first setActivity call and set again on detach, so a view that is reattached
     * plays the marquee again.
     */
    boolean firstShow = true;
    RedPackageInfo activity;
    /**
     * STATE_COUNTDOWN is set by the running countdown and stops a first setActivity call from
     * restarting the marquee.
     */
    int state = STATE_IDLE;

    public RedPackageView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_operational_redpackage, this, true);
        ButterKnife.bind(this);
    }

    public void setActivity(RedPackageInfo act) {
        if (act == null) {
            return;
        }
        activity = act;
        // getCountdownBegin and getCountdownEnd return 0 when the map lacks the value, so both
        // times can stay 0, and scheduleCountdown then schedules nothing.
        if (act.getBegin() == 0) {
            act.setBegin(act.getCountdownBegin());
        }
        if (act.getEnd() == 0) {
            act.setEnd(act.getCountdownEnd());
        }
        if (!TextUtils.isEmpty(act.getIconUrl())) {
            ImageLoader.with(iconView).load(act.getIconUrl());
        }

        // Only the first call after attach plays the marquee. If the text is empty or a countdown
        // is running, that call schedules the countdown instead.
        if (firstShow) {

            if (!TextUtils.isEmpty(act.getActivityContent()) && state != STATE_COUNTDOWN) {
                state = STATE_MARQUEE;
                textView.startMarqueeWithDelay(act.getActivityContent(), MarqueeTextView.MarqueeAction.Always_Marquee, 5 * 1000);
                textView.setMarqueeListener(new MarqueeTextView.MarqueeListener() {
                    @Override
                    public void startMarqueeShow() {
                        textView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void finish() {

                    }
                });
                textView.setVisibility(View.INVISIBLE);
                textCountDownView.setVisibility(View.GONE);
                // after the marquee period the handler hides the text and starts the countdown
                mHandler.sendEmptyMessageDelayed(STATE_MARQUEE, 10 * 1000);
                firstShow = false;
                return;
            }
            firstShow = false;
        }
        // Reached on every later call, and on a first call whose text is empty or whose countdown
        // is already running.
        scheduleCountdown();

    }

    /**
     * Times are in seconds and are scaled to ms and back around toLocalTimestamp. For example, a
     * begin 100 s ahead posts the runnable after 100000 ms, while a begin already past with the
     * end not yet passed runs it at once. A passed end, or a zero raw begin or end, posts nothing.
     * This reads activity, which setActivity assigns before any path that leads here.
     */
    private void scheduleCountdown() {

        long end = RtmHandler.toLocalTimestamp(activity.getEnd() * 1000) / 1000;
        long begin = RtmHandler.toLocalTimestamp(activity.getBegin() * 1000) / 1000;
        long now = System.currentTimeMillis() / 1000;
        if (activity.getBegin() > 0 && activity.getEnd() > 0) {
            if (begin > now) {
                // mHandler is null while detached, so nothing is queued until onAttachedToWindow
                // creates a new handler.
                if (mHandler != null) {
                    mHandler.postDelayed(countdownRunnable, Math.abs(begin - now) * 1000);
                }
            } else if (end >= now) {
                if (mHandler != null) {
                    mHandler.post(countdownRunnable);
                }
            }
        }
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            // Drops any queued copy of this runnable, so repeated scheduleCountdown calls still
            // leave a single one-second tick chain.
            mHandler.removeCallbacks(this);
            if (activity == null) {
                return;
            }
            long end = RtmHandler.toLocalTimestamp(activity.getEnd() * 1000) / 1000;
            long now = System.currentTimeMillis() / 1000;
            // For example, an end 90 s away gives remainSeconds 90, which is the value passed to
            // formatMinutesSeconds.
            long remainSeconds = end - now;
            textView.setVisibility(View.GONE);
            // Once the end is reached, both texts are hidden, the state returns to idle and
            // nothing is reposted, so the ticks stop.
            if (remainSeconds <= 0) {
                textCountDownView.setText("");
                state = STATE_IDLE;
                textCountDownView.setVisibility(GONE);
                textView.setVisibility(GONE);
                return;
            }

            String text = DateUtils2.formatMinutesSeconds(remainSeconds);
            // The marquee is reset only on the switch into countdown, not on every tick.
            if (state != STATE_COUNTDOWN) {
                textView.reset();
            }

            textCountDownView.setText(text);
            mHandler.postDelayed(this, 1000);
            state = STATE_COUNTDOWN;
            textCountDownView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is null only after a detach. Recreating it here lets later setActivity calls
        // schedule work again.
        if (mHandler == null) {
            mHandler = createHandler();
        }
    }

    /**
     * Created at construction, so setActivity can queue work even before the view is attached.
     */
    Handler mHandler = createHandler();

    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (textView != null) {
                    textView.startMarquee("");
                    textView.setVisibility(View.INVISIBLE);
                }
                scheduleCountdown();
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            // Removes the pending marquee message and any countdown ticks together. Nulling the
            // handler makes scheduleCountdown skip posting while the view is detached.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        firstShow = true;
    }
}
