/*
 * Shows one quiz question as an animated dialog with three answer rows, a countdown ring and three
 * prop buttons, and sends the chosen answer or prop use to the server. setQuestion hands data to
 * showQuestion, which stops old timers, maps the server's option letters to rows, applies a
 * display state from 0 to 3, lays out the props through updateLayout, and then starts the answer
 * countdown, a delayed start or a restored add-time countdown. The answer and add-time countdowns
 * share remainingTime, addTimeSeconds and progressAnimator: add-time pauses the answer countdown
 * and resumes it when it reaches zero. Prop responses and props restored from the question data
 * both go through the show*State helpers, which edit a ConstraintSet that their caller applies.
 */
package chat.meme.inke.hq.ui;

import app.log.Logger2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Vibrator;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintSet;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.hq.HQCache;
import chat.meme.inke.hq.HQTracker;
import chat.meme.inke.hq.HQUtils;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.hq.model.HQAnswerRequest;
import chat.meme.inke.hq.model.HQData;
import chat.meme.inke.hq.model.HQItemOptions;
import chat.meme.inke.hq.model.HQPropCounts;
import chat.meme.inke.hq.model.HQPropResponse;
import chat.meme.inke.hq.model.HQPropUseRequest;
import chat.meme.inke.hq.model.HQPropValues;
import chat.meme.inke.hq.model.HQResultStats;
import chat.meme.inke.hq.model.PropValueInfo;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HQQuestionDialogView extends BaseHQDialogView
        implements HQDialogVisibilityAnimation.DialogDismissAnimationListener {
    /**
     * Progress units for a full ring; the ring's max is set to this, so each fraction of the
     * answer time maps to a value from 0 to 360.
     */
    private static final int fullProgress = 360;

    @BindColor(R.color.new_text_main_color) int defaultColor;
    @BindColor(R.color.new_text_sub_color) int hqSumColor;
    @BindColor(R.color.new_sub_color_blue) int defaultProgressColor;
    @BindColor(R.color.color_3c3c3c) int hqSeqColor;
    @BindColor(R.color.new_red_point_color) int progressCautionColor;
    @BindColor(R.color.new_main_color) int selectedColor;

    @BindView(R.id.hq_title) TextView hqTitleView;
    @BindView(R.id.hq_Seq) TextView hqSeqView;
    @BindView(R.id.hq_timer) TextView hqTimerView;

    @BindView(R.id.hq_item_first) View hqItemFirstContainerView;
    @BindView(R.id.hq_item_first_bg) ImageView hqItemFirstBgView;
    @BindView(R.id.hq_item_first_content) TextView hqItemFirstContentView;

    @BindView(R.id.hq_item_second) View hqItemSecondContainerView;
    @BindView(R.id.hq_item_second_bg) ImageView hqItemSecondBgView;
    @BindView(R.id.hq_item_second_content) TextView hqItemSecondContentView;

    @BindView(R.id.hq_item_third) View hqItemThirdContainerView;
    @BindView(R.id.hq_item_third_bg) ImageView hqItemThirdBgView;
    @BindView(R.id.hq_item_third_content) TextView hqItemThirdContentView;

    @BindViews({ R.id.hq_item_first, R.id.hq_item_second, R.id.hq_item_third })
    List<View> hqItemContainers;

    @BindView(R.id.eliminate_hint) TextView eliminateHintView;
    @BindView(R.id.timer_progress_view) TimeProgressView timeProgressView;
    @BindView(R.id.time_up_hit_view) TextView timeupHitView;

    @BindView(R.id.addtime_timer) TextView addTimeTimerView;
    @BindView(R.id.addtime_icon) ImageView addtimeIconView;
    @BindView(R.id.addtime_text) TextView addtimeTextView;
    @BindView(R.id.addtime_freenow_text) TextView addTimeFreeHitView;

    @BindView(R.id.reminder_icon) ImageView reminderIconView;
    @BindView(R.id.reminder_text) TextView reminderTextView;
    @BindView(R.id.reminderContentView) TextView reminderContentView;
    @BindView(R.id.reminder_freenow_text) TextView reminderFreeHitView;

    @BindView(R.id.deletewrong_icon) ImageView deletewrongIconView;
    @BindView(R.id.deletewrong_text) TextView deletewrongTextView;
    @BindView(R.id.deletewrong_freenow_text) TextView deleteWrongFreeHitView;

    @BindViews({ R.id.addtime_icon, R.id.addtime_text, R.id.reminder_icon, R.id.reminder_text,
            R.id.deletewrong_icon, R.id.deletewrong_text })
    List<View> propsViews;

    @BindString(R.string.timesup) String timesupStr;

    /**
     * Question on screen, set by showQuestion; prop and answer requests and the progress maths
     * read it, so a question must be shown before any of them run.
     */
    private HQData questionData;
    /**
     * True while a row tap submits an answer. When it is false but the rows are still clickable,
     * as in state 1, a tap shows eliminateHintView instead.
     */
    private boolean answerable;

    private int originalPaintFlags;

    private HQDialogVisibilityAnimation visibilityAnimation;
    private ValueAnimator progressAnimator;
    private ValueAnimator bounceAnimator;
    /**
     * Answer countdown, add-time countdown and pending-start delay; showQuestion and
     * onDetachedFromWindow unsubscribe them.
     */
    private Subscription timerSubscription;
    private Subscription addTimeSubscription;
    private Subscription delaySubscription;

    private long streamId;
    private Vibrator vibrator;

    /**
     * Seconds left on the answer countdown as of its last tick; it stays put while add-time runs,
     * so the answer countdown resumes from it.
     */
    private int remainingTime;
    /**
     * Seconds left on the add-time countdown, or -1 when this question has none; showQuestion
     * checks >= 0 to resume a restored add-time, and hideDialog adds it to remainingTime.
     */
    private int addTimeSeconds;
    /**
     * Whether the reminder or add-time result is on screen; each show*State helper reads the other
     * flag to choose the ring's horizontal bias.
     */
    private boolean reminderActive;
    private boolean addTimeActive;

    /**
     * Pixel sizes for the "/sum" part and the sequence number of the sequence label.
     */
    private int smallTextSize;
    private int largeTextSize;

    /**
     * Server option letter to row key ("first", "second", "third"); mapOptionKeys sets it per
     * question, and it places the option text and turns a tapped row back into the letter to
     * submit.
     */
    private HashMap<String,String> optionKeyMap;
    /**
     * Row key to that row's background, text and container views, so code holding a row key from
     * optionKeyMap can reach the row's views.
     */
    private HashMap<String,ImageView> bgViews;
    private HashMap<String,TextView> contentViews;
    private TimeUpHitAnimator timeUpAnimator;
    /**
     * These springs pop the timer text from half size to full on every countdown tick.
     */
    private SpringAnimation scaleXSpring;
    private SpringAnimation scaleYSpring;
    private HashMap<String, View> containerViews;

    public HQQuestionDialogView(Context context) {
        this(context, null);
    }

    public HQQuestionDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates and binds the layout, sets the localized labels, builds the animators and row maps,
     * and registers for the dismiss-animation callback.
     */
    public HQQuestionDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_hq_question_dialog, this, true);
        ButterKnife.bind(this);

        originalPaintFlags = hqItemFirstContentView.getPaintFlags();
        eliminateHintView.setText(LocaleStrings.getString(R.string.outonlywatch1));
        timeupHitView.setText(LocaleStrings.getString(R.string.timesup));
        addtimeTextView.setText(LocaleStrings.getString(R.string.timeadd));
        reminderTextView.setText(LocaleStrings.getString(R.string.reminderhq));
        deletewrongTextView.setText(LocaleStrings.getString(R.string.deletehq));
        String freeHintText = LocaleStrings.getString(R.string.freehq);
        addTimeFreeHitView.setText(freeHintText);
        reminderFreeHitView.setText(freeHintText);
        deleteWrongFreeHitView.setText(freeHintText);

        // getSystemService may return null here, and vibrate() checks for that before each use.
        vibrator = (Vibrator) StreamingApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        smallTextSize = ScreenUtils.dpToPxWithAppContext(12);
        largeTextSize = ScreenUtils.dpToPxWithAppContext(16);

        timeUpAnimator = new TimeUpHitAnimator(timeupHitView);

        // Both springs rest at scale 1 with low stiffness and low-bouncy damping; each tick sets
        // the timer text to 0.5 and starts them.
        scaleXSpring = new SpringAnimation(hqTimerView, SpringAnimation.SCALE_X, 1.0f);
        scaleXSpring.getSpring().setStiffness(SpringForce.STIFFNESS_LOW);
        scaleXSpring.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
        scaleXSpring.setStartValue(.5f);

        scaleYSpring = new SpringAnimation(hqTimerView, SpringAnimation.SCALE_Y, 1.0f);
        scaleYSpring.getSpring().setStiffness(SpringForce.STIFFNESS_LOW);
        scaleYSpring.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
        scaleYSpring.setStartValue(.5f);

        // Scales the add-time icon from 1 to 1.2 and back over one second with a bounce
        // interpolator; startAnswerCountdown starts it at six seconds left, and the end listener
        // loops it.
        bounceAnimator = ValueAnimator.ofFloat(1f, 1.2f, 1f);
        bounceAnimator.setDuration(1000);
        bounceAnimator.setInterpolator(new BounceInterpolator());
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The bounce repeats every 300 ms after it ends. It stops once add-time is in use,
                // or once the icon is locked.
                if (addTimeActive) {
                    animation.cancel();
                    return;
                }
                if (!addtimeIconView.isClickable()) {
                    return;
                }
                bounceAnimator.setStartDelay(300);
                bounceAnimator.start();
            }
        });
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                addtimeIconView.setScaleX(value);
                addtimeIconView.setScaleY(value);
            }
        });

        timeProgressView.setRingWidth(ScreenUtils.dpToPxWithAppContext(4));
        timeProgressView.setBgRingColor(getResources().getColor(R.color.color_ededed));

        bgViews = new HashMap<>(3);
        bgViews.put("first", hqItemFirstBgView);
        bgViews.put("second", hqItemSecondBgView);
        bgViews.put("third", hqItemThirdBgView);

        contentViews = new HashMap<>(3);
        contentViews.put("first", hqItemFirstContentView);
        contentViews.put("second", hqItemSecondContentView);
        contentViews.put("third", hqItemThirdContentView);

        containerViews = new HashMap<>(3);
        containerViews.put("first", hqItemFirstContainerView);
        containerViews.put("second", hqItemSecondContainerView);
        containerViews.put("third", hqItemThirdContainerView);

        // Default letter order, used until mapOptionKeys applies a question's own order.
        optionKeyMap = new HashMap<>(3);
        optionKeyMap.put("A", "first");
        optionKeyMap.put("B", "second");
        optionKeyMap.put("C", "third");

        // Runs here so progressAnimator is never null when the countdown methods cancel it without
        // a null check.
        startProgressAnimation(0);

        // Registers this view for onDismissAnimationEnd callbacks from the visibility animation.
        visibilityAnimation = new HQDialogVisibilityAnimation(this);
        visibilityAnimation.setDismissAnimationListener(this);
    }

    /**
     * Builds a fresh animator from initialProgress to 360 that writes each value into the ring. It
     * is not started here; callers set its duration and start it. For example, initialProgress 216
     * with 4 s left animates 216 to 360 over 4000 ms.
     */
    private void startProgressAnimation(int initialProgress) {
        progressAnimator = ValueAnimator.ofInt(initialProgress, fullProgress);
        timeProgressView.setMaxProgress(fullProgress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                timeProgressView.setProgress(value);
            }
        });
    }

    /**
     * Stream used as the key when a submit response marks the user suppressed in HQCache.
     */
    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    /**
     * If answerable, highlights this row, greys out the props, finds the server letter shown in
     * this row and submits it, then locks all rows so only one answer goes out. With answer order
     * [C, A, B] the first row holds C, so "C" is submitted. "A" is kept only if no letter maps to
     * "first".
     */
    @OnClick(R.id.hq_item_first)
    void onHQItemAClick() {
        if (answerable) {
            hqItemFirstBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_selected);
            hqItemFirstContentView.setTextColor(selectedColor);
            if (hasProps()) {
                disableProps();
            }
            String option = "A";
            for (HashMap.Entry<String,String> entry : optionKeyMap.entrySet()) {
                if ("first".equals(entry.getValue())) {
                    option = entry.getKey();
                    break;
                }
            }
            submitAnswer(option);
            // Nothing in the submit callback unlocks the rows again, so one tap sends exactly one
            // answer, whatever the outcome.
            ButterKnife.apply(hqItemContainers, clickableSetter, false);
            answerable = false;
        } else {
            // Reached when a row is clickable but answering is off, as in state 1.
            eliminateHintView.setVisibility(VISIBLE);
        }
    }

    /**
     * Same as the first-row handler, for the letter mapped to "second".
     */
    @OnClick(R.id.hq_item_second)
    void onHQItemBClick() {
        if (answerable) {
            hqItemSecondBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_selected);
            hqItemSecondContentView.setTextColor(selectedColor);
            if (hasProps()) {
                disableProps();
            }
            String option = "B";
            for (HashMap.Entry<String,String> entry : optionKeyMap.entrySet()) {
                if ("second".equals(entry.getValue())) {
                    option = entry.getKey();
                    break;
                }
            }
            submitAnswer(option);
            ButterKnife.apply(hqItemContainers, clickableSetter, false);
            answerable = false;
        } else {
            eliminateHintView.setVisibility(VISIBLE);
        }
    }

    /**
     * Same as the first-row handler, for the letter mapped to "third".
     */
    @OnClick(R.id.hq_item_third)
    void onHQItemCClick() {
        if (answerable) {
            hqItemThirdBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_selected);
            hqItemThirdContentView.setTextColor(selectedColor);
            if (hasProps()) {
                disableProps();
            }
            String option = "C";
            for (HashMap.Entry<String,String> entry : optionKeyMap.entrySet()) {
                if ("third".equals(entry.getValue())) {
                    option = entry.getKey();
                    break;
                }
            }
            submitAnswer(option);
            ButterKnife.apply(hqItemContainers, clickableSetter, false);
            answerable = false;
        } else {
            eliminateHintView.setVisibility(VISIBLE);
        }
    }

    /**
     * The three prop buttons pass ids 1 (add-time), 2 (reminder) and 3 (delete-wrong), matching
     * the response branches in usePropItem.
     */
    @OnClick(R.id.addtime_icon)
    void onAddTimePropClick() {
        usePropItem(1);
    }

    @OnClick(R.id.reminder_icon)
    void onReminderPropClick() {
        usePropItem(2);
    }

    @OnClick(R.id.deletewrong_icon)
    void onDeleteWrongPropClick() {
        usePropItem(3);
    }

    /**
     * Sends a prop-use request for the current question, signed over the path and the hqId, uid
     * and propId pairs in that order, and handles the reply on the main thread. propData then
     * drives one of three show*State helpers through a cloned ConstraintSet that is applied once
     * at the end. Error code 410006, a null response or a failed call shows the failure toast
     * instead.
     */
    private void usePropItem(final int propType) {
        // Stops the add-time bounce as soon as any prop is tapped.
        if (bounceAnimator.isRunning()) {
            bounceAnimator.cancel();
        }
        String hqId = questionData.hqId;
        String uid = String.valueOf(LoginSession.getUid());
        String url = HQUtils.cachedUrl.concat("/rest/contest/propHQ");
        String sign = HQUtils.buildSignedUrl("/rest/contest/propHQ",
                HQUtils.joinKeyValue("hqId",hqId),
                HQUtils.joinKeyValue("uid",uid),
                HQUtils.joinKeyValue("propId",propType));
        // The same timestamp goes both as a call argument and in the request body.
        long timestamp = GregorianCalendar.getInstance().getTimeInMillis();
        HQPropUseRequest request = new HQPropUseRequest();
        request.sign = sign;
        request.hqId = hqId;
        request.uid = uid;
        request.propId = propType;
        request.timestamp = timestamp;
        ConfigClient.getInstance().propHQ(url,sign,timestamp,request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber<HQPropResponse>(getContext()) {
                @Override
                public void onNext(HQPropResponse response) {
                    super.onNext(response);
                    if (response != null) {
                        Logger2.e("%s ,使用道具：%s", "HQ-Debug", response);
                        HQTracker.tracePropResult(response, propType, questionData);
                        // This code only shows the failure toast; any other error code falls
                        // through to the propData check.
                        if (response.getErrorCode() == 410006L) {
                            MemeToast.makeShortText(HQQuestionDialogView.this.getContext(), LocaleStrings.getString(R.string.fail_used)).show();
                            return;
                        }

                        // Without prop data the layout is left unchanged.
                        if (response.propData == null) {
                            return;
                        }

                        PropValueInfo valueInfo = response.propData;
                        ConstraintSet constraintSet = new ConstraintSet();
                        // Cloned from the current layout so the helpers change only what they set;
                        // the set is applied after the branch.
                        constraintSet.clone(HQQuestionDialogView.this);

                        if (propType == 1) {
                            // 加时
                            addTimeSeconds = valueInfo.propTime;
                            // addTimeActive is set before the cancel because cancel also fires
                            // onAnimationEnd, and the end listener stops looping only when
                            // addTimeActive is true.
                            addTimeActive = true;
                            if (bounceAnimator.isRunning()) {
                                bounceAnimator.cancel();
                            }
                            // Locks the add-time button and shows the +N counter, then starts the
                            // add-time countdown, which pauses the answer countdown until it
                            // reaches zero.
                            showAddTimeState(constraintSet);
                            startAddTimeCountdown(valueInfo.propTime);
                        } else if (propType == 3) {
                            // 去错
                            showDeleteWrongState(valueInfo.propValue, constraintSet);
                        } else if (propType == 2) {
                            // 提醒
                            reminderActive = true;
                            // propValue is the reminder text shown in reminderContentView; the
                            // ring bias becomes .17 if add-time is also active, else .25.
                            showReminderState(constraintSet, valueInfo.propValue);
                        }

                        constraintSet.applyTo(HQQuestionDialogView.this);
                    } else {
                        MemeToast.makeShortText(HQQuestionDialogView.this.getContext(), LocaleStrings.getString(R.string.fail_used)).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger2.error(e, "%s ,使用道具出错", "HQ-Debug");
                    MemeToast.makeShortText(HQQuestionDialogView.this.getContext(), LocaleStrings.getString(R.string.fail_used)).show();
                    HQTracker.tracePropError(propType, e);
                }
            });
    }

    /**
     * Submits the chosen letter, signed over the path and the hqId, answer and uid pairs in that
     * order. Both subscribe and observe run on the io scheduler, so onNext touches no views: it
     * logs, tracks, and on error code 410009 marks streamId suppressed in HQCache. Failures are
     * only logged and tracked.
     */
    private void submitAnswer(String answer) {
        String hqId = questionData.hqId;
        String uid = String.valueOf(LoginSession.getUid());
        String url = HQUtils.cachedUrl.concat("/rest/contest/submitHQ");
        String sign = HQUtils.buildSignedUrl("/rest/contest/submitHQ",
                HQUtils.joinKeyValue("hqId",hqId),
                HQUtils.joinKeyValue("answer",answer),
                HQUtils.joinKeyValue("uid",uid));
        long timestamp = GregorianCalendar.getInstance().getTimeInMillis();
        HQAnswerRequest request = new HQAnswerRequest();
        request.sign = sign;
        request.answer = answer;
        request.hqId = hqId;
        request.uid = uid;
        request.timestamp = timestamp;
        ConfigClient.getInstance()
            .submitHQ(url,sign,request,timestamp)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Subscriber<HQResultStats>() {
                @Override
                public void onCompleted() { }

                @Override
                public void onError(Throwable t) {
                    Logger2.error(t, "%s ,提交答案失败", "HQ-Debug");
                    HQTracker.traceSubmitError(t);
                }

                @Override
                public void onNext(HQResultStats stats) {
                    if (stats != null) {
                        Logger2.e("%s ,提交答案成功：%s", "HQ-Debug", stats);
                        HQTracker.traceSubmitResult(stats, questionData);
                        long errorCode = stats.getErrorCode();
                        if (errorCode == 410009L) {
                            HQCache.getInstance().setSuppressed(streamId, true);
                        }
                    }
                }
            });
    }

    /**
     * Resets the view for a new question and starts its timing. State 0 is normal answering. State
     * 1 gives all rows the eliminate background and turns answering off, but leaves rows tappable
     * so taps show the hint. State 2 locks the rows and marks data.userAnswer, and state 3 does
     * the same and adds the times-up text. Any other value keeps the rows as set above, and null
     * data leaves the previous question showing.
     */
    private void showQuestion(HQData data, int suppressionState) {
        if (data == null) {
            return;
        }
        // Old countdowns stop first so ticks from the previous question cannot overwrite this one.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        if (delaySubscription != null) {
            delaySubscription.unsubscribe();
        }
        if (addTimeSubscription != null) {
            addTimeSubscription.unsubscribe();
        }

        questionData = data;
        answerable = true;
        ButterKnife.apply(hqItemContainers, clickableSetter, true);

        eliminateHintView.setVisibility(INVISIBLE);
        timeupHitView.setVisibility(INVISIBLE);

        hqItemFirstContentView.setTextColor(defaultColor);
        hqItemSecondContentView.setTextColor(defaultColor);
        hqItemThirdContentView.setTextColor(defaultColor);

        // The sequence number is drawn large in hqSeqColor, then "/sum" small in hqSumColor unless
        // HQUtils.hasNoQuestions(data). For seq 3 and sum 12 this gives "3/12" with indexOfSlash
        // 1, so span 0 to 1 is large and 1 to 4 is small.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.valueOf(data.hqSeq));
        int indexOfSlash = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(largeTextSize),0,indexOfSlash,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(hqSeqColor),0,indexOfSlash,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!HQUtils.hasNoQuestions(data)) {
            ssb.append("/").append(String.valueOf(data.hqSum));
            ssb.setSpan(new AbsoluteSizeSpan(smallTextSize),indexOfSlash,ssb.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(hqSumColor),indexOfSlash,ssb.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        hqSeqView.setText(ssb);

        // Must run before the option text is filled and before updateLayout, since both find rows
        // through optionKeyMap.
        mapOptionKeys(data);

        String title;

        // Without content or options, the title and option texts keep their previous values.
        if (data.hqContent != null && data.hqContent.options != null) {
            HQItemOptions options = data.hqContent.options;
            title = data.hqContent.question;
            hqTitleView.setText(title);
            // Each server letter's text goes into the row it maps to.
            for (String key : optionKeyMap.keySet()) {
                String option = options.getOption(key);
                String viewKey = optionKeyMap.get(key);
                contentViews.get(viewKey).setText(option);
            }
        }

        if (suppressionState == 1) {
            // 被淘汰
            hqItemFirstBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_eliminate_selector);
            hqItemSecondBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_eliminate_selector);
            hqItemThirdBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_eliminate_selector);
            answerable = false;
        } else if (suppressionState == 0) {
            hqItemFirstBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
            hqItemSecondBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
            hqItemThirdBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
            answerable = true;
        } else if (suppressionState == 2) {
            ButterKnife.apply(hqItemContainers, clickableSetter, false);
            answerable = false;
            // Highlights the row holding the user's stored answer; an empty answer or "NON" leaves
            // all rows normal.
            if (!StringUtils2.isEmpty(data.userAnswer) && !"NON".equals(data.userAnswer)) {
                for (String key : optionKeyMap.keySet()) {
                    String viewKey = optionKeyMap.get(key);
                    if (key.equals(data.userAnswer)) {
                        contentViews.get(viewKey).setTextColor(selectedColor);
                        bgViews.get(viewKey).setImageResource(R.drawable.bg_hq_dialog_item_question_selected);
                    } else {
                        bgViews.get(viewKey).setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
                    }
                }
            } else {
                hqItemFirstBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
                hqItemSecondBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
                hqItemThirdBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
            }
        } else if (suppressionState == 3) {
            // Replaces the timer number with the times-up string; the highlighting below matches
            // state 2.
            hqTimerView.setText(timesupStr);
            answerable = false;
            ButterKnife.apply(hqItemContainers, clickableSetter, false);
            timeupHitView.setVisibility(VISIBLE);
            if (!StringUtils2.isEmpty(data.userAnswer) && !"NON".equals(data.userAnswer)) {
                for (String key : optionKeyMap.keySet()) {
                    String viewKey = optionKeyMap.get(key);
                    if (key.equals(data.userAnswer)) {
                        contentViews.get(viewKey).setTextColor(selectedColor);
                        bgViews.get(viewKey).setImageResource(R.drawable.bg_hq_dialog_item_question_selected);
                    } else {
                        bgViews.get(viewKey).setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
                    }
                }
            } else {
                hqItemFirstBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
                hqItemSecondBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
                hqItemThirdBgView.setImageResource(R.drawable.bg_hq_dialog_item_question_normal);
            }
        }

        // updateLayout resets addTimeSeconds and the active flags and then restores any props
        // already used, so the add-time check below sees this question's value.
        updateLayout(data, suppressionState);

        // pendingCount is the answer time left in seconds; hideDialog and the countdowns start
        // from it.
        remainingTime = data.pendingCount;

        // With no time left, only the times-up marker shows and no countdown starts.
        if (data.pendingCount <= 0) {
            // 题目时间结束
            timeupHitView.setVisibility(VISIBLE);
            hqTimerView.setVisibility(INVISIBLE);
            timeProgressView.setVisibility(INVISIBLE);
            showDialog();
        } else {
            timeupHitView.setVisibility(INVISIBLE);
            // pendingFlag is a start delay in seconds; after it, the dialog shows and counts down
            // from the pendingCount captured now.
            int delay = data.pendingFlag;
            final int remaining = data.pendingCount;
            if (delay > 0) {
                delaySubscription = Observable.timer(delay, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            showDialog();
                            startAnswerCountdown(remaining);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger2.e(throwable);
                        }
                    });
            } else {
                showDialog();
                // A restored add-time (addTimeSeconds >= 0) draws the ring and timer statically at
                // the current time, then runs the add-time countdown, which later starts the
                // answer countdown. For example, defShowTime 10 and remainingTime 7 give progress
                // 3 / 10 * 360 = 108.
                if (addTimeSeconds >= 0) {
                    timeProgressView.setVisibility(VISIBLE);
                    hqTimerView.setVisibility(VISIBLE);
                    // Three seconds or fewer left uses the caution color, matching what the tick
                    // handler does at 3.
                    if (remainingTime > 3) {
                        timeProgressView.setProgressRingColor(defaultProgressColor);
                        hqTimerView.setTextColor(defaultProgressColor);
                    } else {
                        hqTimerView.setTextColor(progressCautionColor);
                        timeProgressView.setProgressRingColor(progressCautionColor);
                    }
                    hqTimerView.setText(String.valueOf(remainingTime));
                    timeProgressView.setProgress((int) ((float) (questionData.defShowTime - remainingTime) / (float) questionData.defShowTime * fullProgress));
                    startAddTimeCountdown(addTimeSeconds);
                } else {
                    startAnswerCountdown(remaining);
                }
            }
        }
    }

    /**
     * Maps the server's answer order to rows: hqAnswerSeqs [C, A, B] puts C in "first", A in
     * "second" and B in "third". A null list, or one not exactly three long, falls back to A, B,
     * C.
     */
    private void mapOptionKeys(HQData data) {
        if (data.hqAnswerSeqs == null || data.hqAnswerSeqs.size() != 3) {
            optionKeyMap.put("A", "first");
            optionKeyMap.put("B", "second");
            optionKeyMap.put("C", "third");
            return;
        }
        String firstKey = data.hqAnswerSeqs.get(0);
        String secondKey = data.hqAnswerSeqs.get(1);
        String thirdKey = data.hqAnswerSeqs.get(2);
        optionKeyMap.put(firstKey, "first");
        optionKeyMap.put(secondKey, "second");
        optionKeyMap.put(thirdKey, "third");
    }

    /**
     * Rebuilds the prop area and row spacing on a clone of the current constraints and applies it
     * once at the end. With props, bg_container's bottom goes to the props guide line and the rows
     * get tighter margins; without props, the props are hidden and wider margins are used. It also
     * resets add-time and reminder state before replaying any props the user already used.
     */
    private void updateLayout(HQData data, int suppressionState) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // Default layout: ring centred, with the add-time counter and reminder text hidden.
        constraintSet.setHorizontalBias(R.id.timer_progress_view, .5f);
        constraintSet.setVisibility(R.id.addtime_timer, GONE);
        constraintSet.setVisibility(R.id.reminderContentView, GONE);
        // The strike-through is added to the paint flags, so the flags read in the
        // constructor are put back on all three options before each question.
        hqItemFirstContentView.getPaint().setFlags(originalPaintFlags);
        hqItemSecondContentView.getPaint().setFlags(originalPaintFlags);
        hqItemThirdContentView.getPaint().setFlags(originalPaintFlags);
        // Reset before userProps below, so only a restored add-time leaves addTimeSeconds at 0 or
        // more.
        addTimeSeconds = -1;
        addTimeActive = false;
        reminderActive = false;

        if (data.props != null) {
            constraintSet.connect(R.id.bg_container, ConstraintSet.BOTTOM, R.id.bottom_props_guide_line, ConstraintSet.BOTTOM);
            for (View view : propsViews) {
                constraintSet.setVisibility(view.getId(), VISIBLE);
            }
            constraintSet.setMargin(R.id.hq_item_first, ConstraintSet.TOP, ScreenUtils.dpToPxWithAppContext(19));
            constraintSet.setMargin(R.id.hq_item_second, ConstraintSet.TOP, ScreenUtils.dpToPxWithAppContext(12));
            constraintSet.setMargin(R.id.hq_item_third, ConstraintSet.TOP, ScreenUtils.dpToPxWithAppContext(12));

            HQPropCounts props = data.props;
            // In any state other than 0, all three props are greyed, unclickable and shown without
            // the free hints.
            if (suppressionState != 0) {
                constraintSet.setVisibility(R.id.addtime_freenow_text, INVISIBLE);
                constraintSet.setVisibility(R.id.reminder_freenow_text, INVISIBLE);
                constraintSet.setVisibility(R.id.deletewrong_freenow_text, INVISIBLE);

                addtimeIconView.setImageResource(R.drawable.cmsj_btn_time_d);
                reminderIconView.setImageResource(R.drawable.cmsj_btn_point_d);
                deletewrongIconView.setImageResource(R.drawable.cmsj_btn_cancel_d);

                ButterKnife.apply(addtimeIconView, clickableSetter, false);
                ButterKnife.apply(reminderIconView, clickableSetter, false);
                ButterKnife.apply(deletewrongIconView, clickableSetter, false);
            } else {
                ButterKnife.apply(addtimeIconView, clickableSetter, true);
                ButterKnife.apply(reminderIconView, clickableSetter, true);
                ButterKnife.apply(deletewrongIconView, clickableSetter, true);
                // 道具使用情况
                if (props.firstCount == null) {
                    constraintSet.setVisibility(R.id.addtime_freenow_text, INVISIBLE);
                    addtimeIconView.setImageResource(R.drawable.cmsj_btn_time_d);
                    ButterKnife.apply(addtimeIconView, clickableSetter, false);
                } else {
                    constraintSet.setVisibility(R.id.addtime_freenow_text, props.firstCount > 0 ? INVISIBLE : VISIBLE);
                    addtimeIconView.setImageResource(R.drawable.cmsj_btn_time_n);
                }
                if (props.secondCount == null) {
                    constraintSet.setVisibility(R.id.reminder_freenow_text, INVISIBLE);
                    reminderIconView.setImageResource(R.drawable.cmsj_btn_point_d);
                    ButterKnife.apply(reminderIconView, clickableSetter, false);
                } else {
                    constraintSet.setVisibility(R.id.reminder_freenow_text, props.secondCount > 0 ? INVISIBLE : VISIBLE);
                    reminderIconView.setImageResource(R.drawable.cmsj_btn_point_n);
                }
                if (props.thirdCount == null) {
                    constraintSet.setVisibility(R.id.deletewrong_freenow_text, INVISIBLE);
                    deletewrongIconView.setImageResource(R.drawable.cmsj_btn_cancel_d);
                    ButterKnife.apply(deletewrongIconView, clickableSetter, false);
                } else {
                    constraintSet.setVisibility(R.id.deletewrong_freenow_text, props.thirdCount > 0 ? INVISIBLE : VISIBLE);
                    deletewrongIconView.setImageResource(R.drawable.cmsj_btn_cancel_n);
                }
                // Used props are replayed in the order add-time, reminder, delete-wrong. Add-time
                // goes first with reminderActive still false, so if both were used the reminder
                // step sees addTimeActive and sets bias .17.
                if (data.userProps != null) {
                    HQPropValues propValues = data.userProps;
                    if (propValues.first != null) {
                        // 加时
                        addTimeActive = true;
                        addTimeSeconds = propValues.first.propTime;
                        showAddTimeState(constraintSet);
                    }

                    if (propValues.second != null) {
                        // 提醒
                        reminderActive = true;
                        showReminderState(constraintSet, propValues.second.propValue);
                    }

                    if (propValues.third != null) {
                        // 删除一个错误选项
                        showDeleteWrongState(propValues.third.propValue, constraintSet);
                    }
                }
            }
        } else {
            for (View view : propsViews) {
                constraintSet.setVisibility(view.getId(), GONE);
            }
            constraintSet.setVisibility(R.id.addtime_freenow_text, GONE);
            constraintSet.setVisibility(R.id.reminder_freenow_text, GONE);
            constraintSet.setVisibility(R.id.deletewrong_freenow_text, GONE);
            constraintSet.connect(R.id.bg_container, ConstraintSet.BOTTOM, R.id.bottom_guide_line, ConstraintSet.BOTTOM);
            constraintSet.setMargin(R.id.hq_item_first, ConstraintSet.TOP, ScreenUtils.dpToPxWithAppContext(31));
            constraintSet.setMargin(R.id.hq_item_second, ConstraintSet.TOP, ScreenUtils.dpToPxWithAppContext(24));
            constraintSet.setMargin(R.id.hq_item_third, ConstraintSet.TOP, ScreenUtils.dpToPxWithAppContext(24));
        }
        constraintSet.applyTo(this);
    }

    /**
     * True only when a question is shown and it carries prop counts.
     */
    private boolean hasProps() {
        return questionData != null && questionData.props != null;
    }

    /**
     * Locks the add-time button and shows the +N counter; the ring moves to bias .17 when the
     * reminder is showing, else it is centred. The constraint changes take effect only when the
     * caller applies the set.
     */
    private void showAddTimeState(ConstraintSet constraintSet) {
        addtimeIconView.setImageResource(R.drawable.cmsj_btn_time_d);
        ButterKnife.apply(addtimeIconView, clickableSetter, false);
        constraintSet.setVisibility(R.id.addtime_timer, VISIBLE);
        constraintSet.setVisibility(R.id.addtime_freenow_text, INVISIBLE);
        if (reminderActive) {
            constraintSet.setHorizontalBias(R.id.timer_progress_view, .17f);
        } else {
            constraintSet.setHorizontalBias(R.id.timer_progress_view, .5f);
        }
    }

    /**
     * option is a server letter; optionKeyMap gives its row, which gets a strike-through added to
     * its paint flags, the eliminate background and an unclickable container. With order [C, A,
     * B], "B" strikes the third row. The delete-wrong button is then locked.
     */
    private void showDeleteWrongState(String option, ConstraintSet constraintSet) {
        String viewKey = optionKeyMap.get(option);
        contentViews.get(viewKey).getPaint().setFlags(contentViews.get(viewKey).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        bgViews.get(viewKey).setImageResource(R.drawable.bg_hq_dialog_item_question_eliminate_selector);
        ButterKnife.apply(containerViews.get(viewKey), clickableSetter, false);
        deletewrongIconView.setImageResource(R.drawable.cmsj_btn_cancel_d);
        ButterKnife.apply(deletewrongIconView, clickableSetter, false);
        constraintSet.setVisibility(R.id.deletewrong_freenow_text, INVISIBLE);
    }

    /**
     * Locks the reminder button and shows the reminder text; the ring bias is .17 when add-time is
     * also showing, else .25.
     */
    private void showReminderState(ConstraintSet constraintSet, String reminderContent) {
        reminderIconView.setImageResource(R.drawable.cmsj_btn_point_d);
        ButterKnife.apply(reminderIconView, clickableSetter, false);
        constraintSet.setVisibility(R.id.reminderContentView, VISIBLE);
        reminderContentView.setText(reminderContent);
        constraintSet.setVisibility(R.id.reminder_freenow_text, INVISIBLE);
        if (addTimeActive) {
            constraintSet.setHorizontalBias(R.id.timer_progress_view, .17f);
        } else {
            constraintSet.setHorizontalBias(R.id.timer_progress_view, .25f);
        }
    }

    /**
     * Greys and locks all three prop buttons and hides their free hints directly on the views, not
     * through a ConstraintSet. The bounce is cancelled last, so its end listener sees the icon
     * unclickable and does not restart.
     */
    private void disableProps() {
        addtimeIconView.setImageResource(R.drawable.cmsj_btn_time_d);
        reminderIconView.setImageResource(R.drawable.cmsj_btn_point_d);
        deletewrongIconView.setImageResource(R.drawable.cmsj_btn_cancel_d);
        addTimeFreeHitView.setVisibility(INVISIBLE);
        reminderFreeHitView.setVisibility(INVISIBLE);
        deleteWrongFreeHitView.setVisibility(INVISIBLE);
        ButterKnife.apply(addtimeIconView, clickableSetter, false);
        ButterKnife.apply(deletewrongIconView, clickableSetter, false);
        ButterKnife.apply(reminderIconView, clickableSetter, false);
        if (bounceAnimator.isRunning()) {
            bounceAnimator.cancel();
        }
    }

    /**
     * Pauses the answer countdown by stopping its ticks and freezing the ring, then counts
     * add-time down once a second. interval emits 0, 1, 2..., which is mapped to seconds minus n
     * and cut by take(seconds + 1); 5 gives +5 at once and +0 five seconds later. At 0 it hides
     * the counter, restores the ring bias and resumes the answer countdown from remainingTime.
     */
    private void startAddTimeCountdown(final int seconds) {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        progressAnimator.cancel();
        addTimeSeconds = seconds;
        addTimeSubscription = Observable.interval(0,1,TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<Long, Integer>() {
                @Override
                public Integer call(Long aLong) {
                    return seconds - aLong.intValue();
                }
            })
            .take(seconds + 1)
            .subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    // Kept current so hideDialog and a later showQuestion see how much add-time is
                    // left.
                    addTimeSeconds = integer;
                    addTimeTimerView.setText(String.format("+%s", integer));
                    if (integer == 0) {
                        ConstraintSet constraintSet= new ConstraintSet();
                        constraintSet.clone(HQQuestionDialogView.this);
                        constraintSet.setVisibility(R.id.addtime_timer, GONE);
                        if (reminderActive) {
                            constraintSet.setHorizontalBias(R.id.timer_progress_view, .25f);
                        } else {
                            constraintSet.setHorizontalBias(R.id.timer_progress_view, .5f);
                        }
                        constraintSet.applyTo(HQQuestionDialogView.this);
                        startAnswerCountdown(remainingTime);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger2.e(throwable);
                }
            });
    }

    /**
     * Starts the ring and the per-second timer from the seconds left. The ring starts at
     * (defShowTime - seconds) / defShowTime * 360 and animates to 360 over seconds * 1000 ms;
     * defShowTime 10 with 4 left starts it at 216. Ticks run seconds, seconds - 1, down to 0, with
     * the first tick at once.
     */
    private void startAnswerCountdown(final int seconds) {
        timeProgressView.setVisibility(VISIBLE);
        hqTimerView.setVisibility(VISIBLE);
        timeProgressView.setProgressRingColor(defaultProgressColor);
        int initialProgress = (int) ((float) (questionData.defShowTime - seconds) / (float) questionData.defShowTime * fullProgress);
        timeProgressView.setProgress(initialProgress);

        // The old animator is cancelled before a new one replaces it, so two animators never drive
        // the ring.
        progressAnimator.cancel();
        startProgressAnimation(initialProgress);
        progressAnimator.setDuration(seconds * 1000);
        progressAnimator.start();

        hqTimerView.setTextColor(defaultProgressColor);

        remainingTime = seconds;

        timerSubscription = Observable.interval(0,1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<Long, Integer>() {
                @Override
                public Integer call(Long aLong) {
                    return seconds - aLong.intValue();
                }
            })
            .take(seconds + 1)
            .subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    remainingTime = integer;
                    // At zero: shows the times-up marker, hides the timer, add-time counter and
                    // reminder text, locks the props, and locks the rows if no answer was sent.
                    if (integer == 0) {
                        timeupHitView.setVisibility(VISIBLE);
                        timeProgressView.setVisibility(INVISIBLE);
                        hqTimerView.setVisibility(INVISIBLE);
                        addTimeTimerView.setVisibility(INVISIBLE);
                        reminderContentView.setVisibility(INVISIBLE);
                        disableProps();
                        timeUpAnimator.start();
                        if (answerable) {
                            ButterKnife.apply(hqItemContainers, clickableSetter, false);
                        }
                    } else {
                        // At three seconds left the timer and ring switch to the caution color,
                        // the props lock and the bounce stops; ticks 3, 2 and 1 each vibrate.
                        if (integer == 3) {
                            hqTimerView.setTextColor(progressCautionColor);
                            timeProgressView.setProgressRingColor(progressCautionColor);
                            disableProps();
                            bounceAnimator.cancel();
                        }
                        if (integer <= 3) {
                            vibrate();
                        }
                        // At six seconds left the add-time icon starts bouncing if it is still
                        // usable.
                        if (integer == 6 && addtimeIconView.isClickable()) {
                            bounceAnimator.setStartDelay(0);
                            bounceAnimator.start();
                        }
                        hqTimerView.setText(String.valueOf(integer));
                        // Reset to half size so the springs pop each new number up to full size.
                        hqTimerView.setScaleX(.5f);
                        hqTimerView.setScaleY(.5f);
                        scaleXSpring.start();
                        scaleYSpring.start();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger2.e(throwable);
                }
            });
    }

    /**
     * Only a visible dialog is dismissed; the delay passed is remainingTime + addTimeSeconds, so 4
     * answer seconds and 3 add-time seconds give 7.
     */
    @Override
    public void hideDialog() {
        if (getVisibility() == VISIBLE) {
            visibilityAnimation.dismissWithDelay(remainingTime + addTimeSeconds);
        }
    }

    /**
     * Public entry point; state is the suppressionState described on showQuestion.
     */
    public void setQuestion(HQData data, int state) {
        showQuestion(data, state);
    }

    /**
     * Makes the view visible, plays the show animation, vibrates and notifies listeners through
     * the base class.
     */
    private void showDialog() {
        setVisibility(VISIBLE);
        visibilityAnimation.playShow();
        vibrate();
        notifyShow();
    }

    private void vibrate() {
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    /**
     * Stops both animators and all three subscriptions, so no tick or animation keeps updating
     * this view after it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        if (addTimeSubscription != null) {
            addTimeSubscription.unsubscribe();
        }
        if (delaySubscription != null) {
            delaySubscription.unsubscribe();
        }
    }

    /**
     * Runs after the dismiss animation; hides the view and notifies listeners through the base
     * class.
     */
    @Override
    public void onDismissAnimationEnd() {
        setVisibility(INVISIBLE);
        notifyDismiss();
    }

    /**
     * Drops the times-up text in. start() makes it transparent, offset and rotated by -50, then
     * fades alpha to 1 over 200 ms while low-bouncy springs bring rotation and vertical offset
     * back to 0. Each start replays the effect on the same view.
     */
    static class TimeUpHitAnimator {
        private View view;
        private SpringAnimation rotationSpring;
        private SpringAnimation translationSpring;
        private ValueAnimator alphaAnimator;

        public TimeUpHitAnimator(View view) {
            this.view = view;
            rotationSpring = new SpringAnimation(view, SpringAnimation.ROTATION, 0f);
            rotationSpring.getSpring().setStiffness(SpringForce.STIFFNESS_LOW);
            rotationSpring.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
            rotationSpring.setStartValue(-50f);
            translationSpring = new SpringAnimation(view, SpringAnimation.TRANSLATION_Y, 0f);
            translationSpring.getSpring().setStiffness(SpringForce.STIFFNESS_LOW);
            translationSpring.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
            translationSpring.setStartValue(-100f);
            alphaAnimator = ValueAnimator.ofFloat(0f,1.0f);
            alphaAnimator.setDuration(200);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setAlpha((Float) animation.getAnimatedValue());
                }
            });
        }

        public void start() {
            view.setAlpha(0f);
            view.setTranslationY(-50f);
            view.setRotation(-50f);
            alphaAnimator.start();
            rotationSpring.start();
            translationSpring.start();
        }
    }

    /**
     * ButterKnife setter that sets clickable on one view or on each view in a list; every lock or
     * unlock of rows and prop buttons goes through it.
     */
    ButterKnife.Setter<View, Boolean> clickableSetter = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(@NonNull View view, Boolean aBoolean, int index) {
            view.setClickable(aBoolean);
        }
    };
}
