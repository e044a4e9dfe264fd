/*
 * Shows one task card: a title, a "diamond/total" score, a notice line in a color from the server,
 * a progress bar and a countdown driven by a FlexibleTimer that ticks once a second on the main
 * thread. Both setInitData overloads cancel any earlier timer, reset the countdown's look, start a
 * new timer and fill every field. setData refreshes only the progress, score and notice. During
 * the last 30 seconds each tick pulses the countdown text through setAnim, which shares the
 * boldApplied flag and the cached animatorSet with setInitData. Once the tick count reaches
 * duration + 5, a MaLaSongTimeUpEvent is posted on EventBus. cancelTimer stops the current timer.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.response.MlsResp;
import chat.meme.inke.event.Events;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.utils.AppUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class MaLaSongThirdView extends RelativeLayout {

    @BindView(R.id.view_3_text_1)
    TextView textTitle;
    @BindView(R.id.view_3_text_2)
    TextView textScore;
    @BindView(R.id.view_3_text_3)
    TextView textNotice;
    @BindView(R.id.view_3_text_4)
    TextView textTimer;
    @BindView(R.id.task_progressbar)
    MaLaSongProgressBar progressBar;

    /**
     * Kept so the next setInitData or cancelTimer can cancel the running countdown.
     */
    FlexibleTimer timer;
    /**
     * Built on the first setAnim call and reused after that, so its animators stay tied to the
     * first TextView passed in, which is always textTimer here.
     */
    private AnimatorSet animatorSet;
    /**
     * Set once the highlight color and bold typeface are on; setInitData clears it so the next
     * countdown can highlight again.
     */
    boolean boldApplied;

    public MaLaSongThirdView(Context context) {
        super(context);
        initView(context);
    }

    public MaLaSongThirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaLaSongThirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * With attachToRoot true, inflate returns this view, so ButterKnife finds the bound children
     * under it; each constructor calls this, so the fields are set before any setter runs.
     */
    public void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_malasong3, this, true);
        ButterKnife.bind(this, contentView);
    }


    /**
     * Each call restarts the same pulse: scale 1 → 1.5 → 1 on both axes, 600 ms per child,
     * repeated once so it plays twice. On API 18+ setAutoCancel cancels other running animators on
     * the same target and properties when this one starts. Exceptions are logged instead of
     * thrown, so a failure here does not escape the timer tick.
     */
    void setAnim(TextView pv) {
        try {
            if (!boldApplied) {
                pv.setTextColor(pv.getResources().getColor(R.color.new_reaction_notice_color));
                pv.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                boldApplied = true;
            }
            if (animatorSet == null) {
                animatorSet = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(pv, "scaleX", 1.0F, 1.5F, 1.0F);
                scaleX.setRepeatCount(1);
                if (Build.VERSION.SDK_INT >= 18) {
                    scaleX.setAutoCancel(true);
                }
                scaleX.setRepeatMode(ValueAnimator.RESTART);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(pv, "scaleY", 1.0F, 1.5F, 1.0F);
                scaleY.setRepeatCount(1);
                if (Build.VERSION.SDK_INT >= 18) {
                    scaleY.setAutoCancel(true);
                }
                scaleY.setRepeatMode(ValueAnimator.RESTART);
                animatorSet.setDuration(600);
                animatorSet.play(scaleX).with(scaleY);
            }
            animatorSet.start();
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    /**
     * Cancels any earlier timer first, so two timers never both write textTimer or post
     * MaLaSongTimeUpEvent. With a duration of 60 there are 65 ticks, and the text shows 60 minus
     * getLoopCount().
     */
    public void setInitData(final MlsResp.TaskInfo mlsResp, final long duration) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new FlexibleTimer(getContext(), getClass().getName(), new Runnable() {
            @Override
            public void run() {
                // Remaining time is duration minus ticks so far; for example, duration 60 after 10
                // ticks shows formatDuration(50).
                textTimer.setText(AppUtils.formatDuration((int) duration - timer.getLoopCount()));
                // Matches the repeat count set below: with duration 60 the event fires at loop
                // count 65, five ticks after the display reaches zero.
                if (duration  + 5 - timer.getLoopCount() == 0) {
                    EventBus.getDefault().post(new Events.MaLaSongTimeUpEvent());
                }
                // With duration 60, loop counts 30 through 59 give a remaining time of 30 down to
                // 1 and trigger the pulse; a remaining time of 0 or less does not.
                if ((int) duration - timer.getLoopCount() <= 30 && (int) duration - timer.getLoopCount() > 0) {
                    setAnim(textTimer);
                }
            }
        });
        // Undoes the highlight a previous countdown may have applied, so the new one starts white
        // and regular and setAnim can highlight it again.
        boldApplied = false;
        textTimer.setTextColor(textTimer.getResources().getColor(R.color.white));
        textTimer.getPaint().setTypeface(Typeface.DEFAULT);
        // The main-thread scheduler lets the tick touch views directly; a repeat count of duration
        // + 5 keeps ticks running past zero until the time-up check can match.
        timer.setRecursive(true)
                .setInterval(1, TimeUnit.SECONDS)
                .setScheduler(AndroidSchedulers.mainThread())
                .setRepeatCount((int) duration + 5)
                .start();
        textTimer.setText(AppUtils.formatDuration((int) duration));
        textTitle.setText(mlsResp.taskTitle);
        // getString shortens large totals, so 350 and 12000 display as "350/12K".
        textScore.setText(mlsResp.diamond + "/" + getString(mlsResp.totalScore));
        textNotice.setText(mlsResp.taskContent);
        // Color.parseColor throws IllegalArgumentException when taskColor is not a valid color
        // string.
        textNotice.setTextColor(Color.parseColor(mlsResp.taskColor));
        progressBar.setMaxCount(mlsResp.totalScore);
        progressBar.setCurrentCount(mlsResp.diamond);
    }

    /**
     * Does the same work as the overload above; only the title and notice come from the Rtm fields
     * through getString().
     */
    public void setInitData(final MlsResp.MLSRTMData.TaskInfo mlsResp, final long duration) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new FlexibleTimer(getContext(), getClass().getName(), new Runnable() {
            @Override
            public void run() {
                textTimer.setText(AppUtils.formatDuration((int) duration - timer.getLoopCount()));
                if (duration  + 5 - timer.getLoopCount() == 0) {
                    EventBus.getDefault().post(new Events.MaLaSongTimeUpEvent());
                }
                if ((int) duration - timer.getLoopCount() <= 30 && (int) duration - timer.getLoopCount() > 0) {
                    setAnim(textTimer);
                }
            }
        });
        boldApplied = false;
        textTimer.setTextColor(textTimer.getResources().getColor(R.color.white));
        textTimer.getPaint().setTypeface(Typeface.DEFAULT);
        timer.setRecursive(true)
                .setInterval(1, TimeUnit.SECONDS)
                .setScheduler(AndroidSchedulers.mainThread())
                .setRepeatCount((int) duration + 5)
                .start();
        textTimer.setText(AppUtils.formatDuration((int) duration));
        textTitle.setText(mlsResp.taskTitleRtm.getString());
        textScore.setText(mlsResp.diamond + "/" + getString(mlsResp.totalScore));
        textNotice.setText(mlsResp.taskContentRtm.getString());
        textNotice.setTextColor(Color.parseColor(mlsResp.taskColor));
        progressBar.setMaxCount(mlsResp.totalScore);
        progressBar.setCurrentCount(mlsResp.diamond);
    }

    /**
     * A null task leaves the view unchanged; the title, timer and notice color are never touched
     * here.
     */
    public void setData(MlsResp.MLSRTMData.TaskInfo mlsResp) {
        if (mlsResp == null) {
            return;
        }
        progressBar.setMaxCount(mlsResp.totalScore);
        progressBar.setCurrentCount(mlsResp.diamond);
        textNotice.setText(mlsResp.taskContentRtm.getString());
        textScore.setText(mlsResp.diamond + "/" + getString(mlsResp.totalScore));
    }

    /**
     * Above 10000 the value is divided by 1000 as an integer and "K" is added: 12345 gives "12K"
     * and 10999 gives "10K", while exactly 10000 stays "10000".
     */
    private String getString(int score) {
        if (score > 10000) {
            return score / 1000 + "K";
        } else {
            return score + "";
        }
    }

    /**
     * Leaves the timer field set and does not stop a pulse that is already running.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
