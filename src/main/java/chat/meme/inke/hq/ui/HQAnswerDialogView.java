/*
 * Shows the result card for one question: show makes the view visible and starts the entrance
 * animation, then showResult fills in the question number, the result title or revive hint, the
 * option texts and the answer counts, and animates each option's bar to its percentage. Options go
 * through a shared lookup: optionKeys maps each answer label to a slot key, and containerViews,
 * ratioBars, contentViews and defaultRatioDrawables map that slot key to the first, second or
 * third row. hideDialog plays the dismiss animation, whose end callback hides the view and
 * notifies the listener.
 */
package chat.meme.inke.hq.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.hq.HQUtils;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.hq.model.HQData;
import chat.meme.inke.hq.model.HQItemOptions;
import chat.meme.inke.utils.ScreenUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HQAnswerDialogView extends BaseHQDialogView implements HQDialogVisibilityAnimation.DialogDismissAnimationListener {
    /**
     * The three revive-hint views and the three result-title views are switched as groups through
     * visibilitySetter; showResult shows one group and hides the other.
     */
    @BindViews({R.id.relive_hint_title, R.id.relive_hint_content, R.id.relive_hint_icon})
    List<View> reliveHintViews;
    @BindViews({R.id.hq_result_title, R.id.hq_result_title_bg, R.id.hq_result_title_icon})
    List<View> resultTitleViews;
    @BindView(R.id.hq_title)
    TextView hqTitleView;
    @BindView(R.id.hq_item_first_content)
    TextView hqItemFirstContentView;
    @BindView(R.id.hq_item_first_ratio)
    ProgressBar hqItemFirstRatioBar;
    @BindView(R.id.hq_item_first_answer_num)
    TextView hqItemFirstAnswerNumView;
    @BindView(R.id.hq_item_second_content)
    TextView hqItemSecondContentView;
    @BindView(R.id.hq_item_second_ratio)
    ProgressBar hqItemSecondRatioBar;
    @BindView(R.id.hq_item_second_answer_num)
    TextView hqItemSecondAnswerNumView;
    @BindView(R.id.hq_item_third_content)
    TextView hqItemThirdContentView;
    @BindView(R.id.hq_item_third_ratio)
    ProgressBar hqItemThirdRatioBar;
    @BindView(R.id.hq_item_third_answer_num)
    TextView hqItemThirdAnswerNumView;
    @BindView(R.id.hq_result_title)
    TextView hqResultTitleView;
    @BindView(R.id.hq_result_title_icon)
    ImageView hqResultTitleIconView;
    @BindView(R.id.hq_result_title_bg)
    ImageView hqResultTitleBgView;
    @BindView(R.id.hq_item_first)
    View hqItemFirstContainerView;
    @BindView(R.id.hq_item_second)
    View hqItemSecondContainerView;
    @BindView(R.id.hq_item_third)
    View hqItemThirdContainerView;
    @BindView(R.id.relive_hint_title)
    TextView reliveHintTitleView;
    @BindView(R.id.relive_hint_content)
    TextView reliveHintContentView;
    @BindView(R.id.relive_hint_icon)
    LottieAnimationView reliveHintIconAnimationView;
    @BindView(R.id.hq_Seq)
    TextView hqSeqView;

    /**
     * The three default drawables come from the same resource, but each is stored in its own slot
     * field so defaultRatioDrawables can give each row its own entry.
     */
    @BindDrawable(R.drawable.bg_hq_answer_item_ratio_right)
    Drawable bgItemRatioRightDrawable;
    @BindDrawable(R.drawable.bg_hq_answer_item_ratio_error)
    Drawable bgItemRatioErrorDrawable;
    @BindDrawable(R.drawable.bg_hq_answer_item_ratio_default)
    Drawable bgItemRatioDefaultADrawable;
    @BindDrawable(R.drawable.bg_hq_answer_item_ratio_default)
    Drawable bgItemRatioDefaultBDrawable;
    @BindDrawable(R.drawable.bg_hq_answer_item_ratio_default)
    Drawable bgItemRatioDefaultCDrawable;
    @BindColor(R.color.new_text_sub_color)
    int hqSumColor;
    @BindColor(R.color.color_3c3c3c)
    int hqSeqColor;

    private HQDialogVisibilityAnimation visibilityAnimation;
    private HashMap<String, View> containerViews;
    private HashMap<String, ProgressBar> ratioBars;
    private HashMap<String, TextView> contentViews;
    private HashMap<String, Drawable> defaultRatioDrawables;
    /**
     * Keys are answer labels, "A" to "C" or the entries of hqAnswerSeqs; values are the slot keys
     * KEY_FIRST to KEY_THIRD. registerOptionKeys rewrites it on every showResult call.
     */
    private HashMap<String, String> optionKeys;
    private ValueAnimator ratioAnimFirst;
    private ValueAnimator ratioAnimSecond;
    private ValueAnimator ratioAnimThird;
    private ValueAnimator bgAlphaAnimator;
    private ValueAnimator iconAlphaAnimator;
    /**
     * A 170dp horizontal offset in pixels, used both as the translate animator's start value and
     * as the icon's reset value in showResult, so the icon always slides in from the same spot.
     */
    private float iconStartOffset;
    private ValueAnimator iconTranslateAnimator;
    private ValueAnimator iconRotateAnimator;
    private ValueAnimator titleAlphaAnimator;
    private ValueAnimator contentAlphaAnimator;
    /**
     * Pixel text sizes: 12dp for the "/sum" part and 16dp for the question number in hqSeqView.
     */
    private int sumTextSize;
    private int seqTextSize;
    /**
     * Localized result titles, loaded once in the constructor and reused by each showResult
     * branch.
     */
    String wrongAnswerText;
    String rightAnswerText;
    String noChoiceText;
    String timeoutText;

    /**
     * Slot keys that tie the per-row maps together; they are never shown to the user.
     */
    private static final String KEY_FIRST = "first";
    private static final String KEY_SECOND = "second";
    private static final String KEY_THIRD = "third";

    public HQAnswerDialogView(Context context) {
        this(context, null);
    }

    public HQAnswerDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HQAnswerDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached as children of this view, and ButterKnife.bind has to run after
        // it so every bound id resolves.
        LayoutInflater.from(context).inflate(R.layout.view_hq_answer_dialog, this, true);
        ButterKnife.bind(this);

        sumTextSize = ScreenUtils.dpToPxWithAppContext(12f);
        seqTextSize = ScreenUtils.dpToPxWithAppContext(16f);

        wrongAnswerText = LocaleStrings.getString(R.string.wronganswer);
        rightAnswerText = LocaleStrings.getString(R.string.rightanswer);
        noChoiceText = LocaleStrings.getString(R.string.nochoice);
        timeoutText = LocaleStrings.getString(R.string.out1);

        reliveHintContentView.setText(LocaleStrings.getString(R.string.reviveauto));

        visibilityAnimation = new HQDialogVisibilityAnimation(this);
        visibilityAnimation.setDismissAnimationListener(this);

        // A max of 100 makes each bar's progress a whole percentage, matching the ratios computed
        // in showResult.
        hqItemFirstRatioBar.setMax(100);
        hqItemSecondRatioBar.setMax(100);
        hqItemThirdRatioBar.setMax(100);

        containerViews = new HashMap<>(3);
        containerViews.put(KEY_FIRST, hqItemFirstContainerView);
        containerViews.put(KEY_SECOND, hqItemSecondContainerView);
        containerViews.put(KEY_THIRD, hqItemThirdContainerView);
        ratioBars = new HashMap<>(3);
        ratioBars.put(KEY_FIRST, hqItemFirstRatioBar);
        ratioBars.put(KEY_SECOND, hqItemSecondRatioBar);
        ratioBars.put(KEY_THIRD, hqItemThirdRatioBar);
        contentViews = new HashMap<>(3);
        contentViews.put(KEY_FIRST, hqItemFirstContentView);
        contentViews.put(KEY_SECOND, hqItemSecondContentView);
        contentViews.put(KEY_THIRD, hqItemThirdContentView);
        defaultRatioDrawables = new HashMap<>(3);
        defaultRatioDrawables.put(KEY_FIRST, bgItemRatioDefaultADrawable);
        defaultRatioDrawables.put(KEY_SECOND, bgItemRatioDefaultBDrawable);
        defaultRatioDrawables.put(KEY_THIRD, bgItemRatioDefaultCDrawable);
        // Starting mapping of A, B and C to the first, second and third rows, used until
        // registerOptionKeys replaces it.
        optionKeys = new HashMap<>(3);
        optionKeys.put("A", KEY_FIRST);
        optionKeys.put("B", KEY_SECOND);
        optionKeys.put("C", KEY_THIRD);

        // Created with a placeholder range of 0 to 0; showResult sets the real end value with
        // setIntValues before each start. Each update writes the animated int to the first row's
        // progress.
        ratioAnimFirst = ValueAnimator.ofInt(0, 0);
        ratioAnimFirst.setStartDelay(500);
        ratioAnimFirst.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                hqItemFirstRatioBar.setProgress(animatedValue);
            }
        });
        ratioAnimSecond = ValueAnimator.ofInt(0, 0);
        ratioAnimSecond.setStartDelay(500);
        ratioAnimSecond.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                hqItemSecondRatioBar.setProgress(animatedValue);
            }
        });
        ratioAnimThird = ValueAnimator.ofInt(0, 0);
        ratioAnimThird.setStartDelay(500);
        ratioAnimThird.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                hqItemThirdRatioBar.setProgress(animatedValue);
            }
        });

        // Title entrance: the background fades in over 400ms; the icon fades over 600ms, turns
        // from 270 to 0 degrees over 600ms and slides from iconStartOffset to 0 over 490ms; the
        // title text fades in over 200ms after a 500ms delay.
        bgAlphaAnimator = ObjectAnimator.ofFloat(hqResultTitleBgView, View.ALPHA, 0f, 1.0f);
        bgAlphaAnimator.setDuration(400);

        iconAlphaAnimator = ObjectAnimator.ofFloat(hqResultTitleIconView, View.ALPHA, 0f, 1.0f);
        iconAlphaAnimator.setDuration(600);
        iconAlphaAnimator.setStartDelay(30);

        iconStartOffset = ScreenUtils.dpToPxWithAppContext(170f);
        iconTranslateAnimator = ObjectAnimator.ofFloat(hqResultTitleIconView, View.TRANSLATION_X, iconStartOffset, 0);
        iconTranslateAnimator.setDuration(490);
        iconRotateAnimator = ObjectAnimator.ofFloat(hqResultTitleIconView, View.ROTATION, 270f, 0);
        iconRotateAnimator.setDuration(600);

        titleAlphaAnimator = ObjectAnimator.ofFloat(hqResultTitleView, View.ALPHA, 0f, 1.0f);
        titleAlphaAnimator.setStartDelay(500);
        titleAlphaAnimator.setDuration(200);

        // A plain ValueAnimator rather than an ObjectAnimator, so one update can set the same
        // alpha on the question title, all three rows and their bars at once.
        contentAlphaAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        contentAlphaAnimator.setDuration(400);
        contentAlphaAnimator.setStartDelay(450);
        contentAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                hqTitleView.setAlpha(animatedValue);
                hqItemFirstContainerView.setAlpha(animatedValue);
                hqItemSecondContainerView.setAlpha(animatedValue);
                hqItemThirdContainerView.setAlpha(animatedValue);
                hqItemFirstRatioBar.setAlpha(animatedValue);
                hqItemSecondRatioBar.setAlpha(animatedValue);
                hqItemThirdRatioBar.setAlpha(animatedValue);
            }
        });
    }

    /**
     * currResumeCount picks the title text and images, the highlight style, and whether the revive
     * hint replaces the title. On null data it returns with no change, although show has already
     * made the view visible.
     */
    private void showResult(HQData data, int currResumeCount) {
        if (data == null) {
            return;
        }

        final String rightAnswer = data.rightAnswer;
        String userAnswer = data.userAnswer;

        // Defaults to the result-title group; the revive branch below swaps the two groups.
        ButterKnife.apply(reliveHintViews, visibilitySetter, View.INVISIBLE);
        ButterKnife.apply(resultTitleViews, visibilitySetter, View.VISIBLE);
        // Example: hqSeq 3 and hqSum 12 give "3/12", with "3" at 16dp in hqSeqColor over span 0..1
        // and "/12" at 12dp in hqSumColor over span 1..4. When HQUtils.hasNoQuestions(data) is
        // true, only "3" is shown. EXCLUSIVE_EXCLUSIVE keeps the number's spans from stretching
        // over the appended "/sum".
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.valueOf(data.hqSeq));
        int preLength = ssb.length();
        ssb.setSpan(new AbsoluteSizeSpan(seqTextSize), 0, preLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(hqSeqColor), 0, preLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!HQUtils.hasNoQuestions(data)) {
            ssb.append("/").append(String.valueOf(data.hqSum));
            ssb.setSpan(new AbsoluteSizeSpan(sumTextSize), preLength, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(hqSumColor), preLength, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        hqSeqView.setText(ssb);

        // Every animated property is reset to its animator's start value, so each fade starts from
        // hidden and the icon starts at the same rotation and offset its animators begin from.
        hqResultTitleView.setAlpha(0f);
        hqResultTitleBgView.setAlpha(0f);
        hqResultTitleIconView.setAlpha(0f);
        hqResultTitleIconView.setRotation(270f);
        hqResultTitleIconView.setTranslationX(iconStartOffset);
        hqTitleView.setAlpha(0f);
        hqItemFirstContainerView.setAlpha(0f);
        hqItemSecondContainerView.setAlpha(0f);
        hqItemThirdContainerView.setAlpha(0f);
        hqItemFirstRatioBar.setAlpha(0f);
        hqItemSecondRatioBar.setAlpha(0f);
        hqItemThirdRatioBar.setAlpha(0f);

        // Stops any Lottie run left over from an earlier revive result before a branch is chosen.
        reliveHintIconAnimationView.cancelAnimation();

        // This must run before the highlight calls and the option-text loop, because both iterate
        // optionKeys.
        registerOptionKeys(data);

        // 0: right answer, 1: wrong answer, 2: no choice, 3: out,
        // 4 / 5: revived after a wrong answer / after no choice
        if (currResumeCount == 0) {
            hqResultTitleView.setText(rightAnswerText);
            hqResultTitleBgView.setImageResource(R.drawable.bg_hq_result_hit_correct);
            hqResultTitleIconView.setImageResource(R.drawable.ic_hq_result_hit_correct);
            highlightCorrect(rightAnswer);
        } else if (currResumeCount == 1) {
            hqResultTitleView.setText(wrongAnswerText);
            hqResultTitleBgView.setImageResource(R.drawable.bg_hq_result_hit_error);
            hqResultTitleIconView.setImageResource(R.drawable.ic_hq_result_hit_error);
            highlightResult(rightAnswer, userAnswer);
        } else if (currResumeCount == 2) {
            hqResultTitleView.setText(noChoiceText);
            hqResultTitleBgView.setImageResource(R.drawable.bg_hq_result_hit_nochoice);
            hqResultTitleIconView.setImageResource(R.drawable.ic_hq_result_hit_nochoice);
            highlightCorrect(rightAnswer);
        } else if (currResumeCount == 3) {
            hqResultTitleView.setText(timeoutText);
            hqResultTitleBgView.setImageResource(R.drawable.bg_hq_result_hit_nochoice);
            hqResultTitleIconView.setImageResource(R.drawable.ic_hq_result_hit_nochoice);
            highlightCorrect(rightAnswer);
        } else if (currResumeCount == 4 || currResumeCount == 5) {
            ButterKnife.apply(reliveHintViews, visibilitySetter, View.VISIBLE);
            ButterKnife.apply(resultTitleViews, visibilitySetter, View.INVISIBLE);
            if (currResumeCount == 4) {
                reliveHintTitleView.setText(wrongAnswerText);
                highlightResult(rightAnswer, userAnswer);
            } else {
                reliveHintTitleView.setText(noChoiceText);
                highlightCorrect(rightAnswer);
            }
            // The revive icon animation is started 500ms later through the view's message queue,
            // not right away.
            reliveHintIconAnimationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reliveHintIconAnimationView.playAnimation();
                }
            }, 500);
        }

        // For each label in optionKeys, the text from options.getOption(label) goes into that
        // label's row. If hqContent or its options are null, the question and option texts keep
        // their earlier values.
        if (data.hqContent != null && data.hqContent.options != null) {
            hqTitleView.setText(data.hqContent.question);
            HQItemOptions options = data.hqContent.options;
            for (String key : optionKeys.keySet()) {
                String optionText = options.getOption(key);
                String itemKey = optionKeys.get(key);
                contentViews.get(itemKey).setText(optionText);
            }
        }

        // The percentages, bars and answer counts are updated only when hqResult is present;
        // otherwise the bars keep their earlier progress.
        if (data.hqResult != null) {
            int sum = data.hqResult.firstCount + data.hqResult.secondCount + data.hqResult.thirdCount;
            String a = "A";
            String b = "B";
            String c = "C";
            // Finds which label sits in each slot, starting from "A", "B" and "C". For example,
            // after hqAnswerSeqs ["B", "C", "A"] the loop sets a to "B", b to "C" and c to "A", so
            // each bar shows the count for the label shown in its row.
            for (Map.Entry<String, String> entry : optionKeys.entrySet()) {
                if (KEY_FIRST.equals(entry.getValue())) {
                    a = entry.getKey();
                } else if (KEY_SECOND.equals(entry.getValue())) {
                    b = entry.getKey();
                } else if (KEY_THIRD.equals(entry.getValue())) {
                    c = entry.getKey();
                }
            }
            // The percentage is computed as a float and then truncated: counts 1, 2 and 0 give sum
            // 3, so the bars get 33, 66 and 0, which need not add up to 100.
            int aRatio = (int) (1f * data.hqResult.getCount(a) / sum * 100f);
            int bRatio = (int) (1f * data.hqResult.getCount(b) / sum * 100f);
            int cRatio = (int) (1f * data.hqResult.getCount(c) / sum * 100f);
            // Normal results run the title entrance and then start the content and bars after
            // 450ms and 500ms. Revive results skip the title animators, since that group is
            // hidden, and start the content and bars after 100ms. The delays are set on every call
            // because the two branches leave different values on the same shared animators.
            if (currResumeCount != 4 && currResumeCount != 5) {
                bgAlphaAnimator.start();
                titleAlphaAnimator.start();
                iconAlphaAnimator.start();
                iconTranslateAnimator.start();
                iconRotateAnimator.start();
                contentAlphaAnimator.setStartDelay(450);
                ratioAnimFirst.setStartDelay(500);
                ratioAnimSecond.setStartDelay(500);
                ratioAnimThird.setStartDelay(500);
            } else {
                contentAlphaAnimator.setStartDelay(100);
                ratioAnimFirst.setStartDelay(100);
                ratioAnimSecond.setStartDelay(100);
                ratioAnimThird.setStartDelay(100);
            }
            contentAlphaAnimator.start();
            // setIntValues replaces the previous end value with this question's percentage before
            // each start, and each bar animates up from 0.
            ratioAnimFirst.setIntValues(0, aRatio);
            ratioAnimSecond.setIntValues(0, bRatio);
            ratioAnimThird.setIntValues(0, cRatio);
            ratioAnimFirst.start();
            ratioAnimSecond.start();
            ratioAnimThird.start();
            // Raw counts are written in slot order, so each number sits beside the bar computed
            // from the same label.
            hqItemFirstAnswerNumView.setText(String.valueOf(data.hqResult.getCount(a)));
            hqItemSecondAnswerNumView.setText(String.valueOf(data.hqResult.getCount(b)));
            hqItemThirdAnswerNumView.setText(String.valueOf(data.hqResult.getCount(c)));
        }
    }

    /**
     * The order in hqAnswerSeqs is used only when the list holds exactly three labels, mapped in
     * list order to the first, second and third rows; otherwise A, B and C are used. Entries are
     * put into the existing map rather than a new one.
     */
    private void registerOptionKeys(HQData data) {
        if (data.hqAnswerSeqs != null && data.hqAnswerSeqs.size() == 3) {
            String keyFirst = data.hqAnswerSeqs.get(0);
            String keySecond = data.hqAnswerSeqs.get(1);
            String keyThird = data.hqAnswerSeqs.get(2);
            optionKeys.put(keyFirst, KEY_FIRST);
            optionKeys.put(keySecond, KEY_SECOND);
            optionKeys.put(keyThird, KEY_THIRD);
        } else {
            optionKeys.put("A", KEY_FIRST);
            optionKeys.put("B", KEY_SECOND);
            optionKeys.put("C", KEY_THIRD);
        }
    }

    /**
     * The right answer's row gets the right-answer bar and background, the user's row gets the
     * error style, and every other row gets its default style. The right answer is checked first,
     * so a correct user answer shows only as right, and a null userAnswer matches no row.
     */
    private void highlightResult(String rightAnswer, String userAnswer) {
        for (String key : optionKeys.keySet()) {
            String itemKey = optionKeys.get(key);
            if (key.equals(rightAnswer)) {
                ratioBars.get(itemKey).setProgressDrawable(bgItemRatioRightDrawable);
                containerViews.get(itemKey).setBackgroundResource(R.drawable.bg_hq_dialog_item_result_right);
            } else if (key.equals(userAnswer)) {
                ratioBars.get(itemKey).setProgressDrawable(bgItemRatioErrorDrawable);
                containerViews.get(itemKey).setBackgroundResource(R.drawable.bg_hq_dialog_item_result_error);
            } else {
                ratioBars.get(itemKey).setProgressDrawable(defaultRatioDrawables.get(itemKey));
                containerViews.get(itemKey).setBackgroundResource(R.drawable.bg_hq_dialog_item_result_non_choose);
            }
        }
    }

    /**
     * Marks only the given answer's row as right and resets every other row to its default style;
     * it is used for the correct, no-choice, timeout and revive-after-no-choice results.
     */
    private void highlightCorrect(String answer) {
        for (String key : optionKeys.keySet()) {
            String itemKey = optionKeys.get(key);
            if (key.equals(answer)) {
                ratioBars.get(itemKey).setProgressDrawable(bgItemRatioRightDrawable);
                containerViews.get(itemKey).setBackgroundResource(R.drawable.bg_hq_dialog_item_result_right);
            } else {
                ratioBars.get(itemKey).setProgressDrawable(defaultRatioDrawables.get(itemKey));
                containerViews.get(itemKey).setBackgroundResource(R.drawable.bg_hq_dialog_item_result_non_choose);
            }
        }
    }

    /**
     * The view stays VISIBLE until onDismissAnimationEnd, so isDialogShowing returns true while
     * the dismiss animation runs, and a call on an already hidden view does nothing.
     */
    @Override
    public void hideDialog() {
        if (getVisibility() == VISIBLE) {
            visibilityAnimation.dismiss();
        }
    }

    /**
     * The view is made visible before the show animation and the listener call, and the content is
     * filled in last; the dialog appears even when showResult returns early on null data.
     */
    public void show(HQData data, int currResumeCount) {
        setVisibility(VISIBLE);
        visibilityAnimation.playShow();
        notifyShow();
        showResult(data, currResumeCount);
    }

    /**
     * ButterKnife.apply calls set once for each view in a list with the same value, here one of
     * View's visibility constants.
     */
    ButterKnife.Setter<View, Integer> visibilitySetter = new ButterKnife.Setter<View, Integer>() {
        @Override
        public void set(@NonNull View view, Integer value, int index) {
            view.setVisibility(value);
        }
    };

    /**
     * HQDialogVisibilityAnimation calls this when the dismiss animation ends, as registered in the
     * constructor. INVISIBLE keeps the view's layout space, unlike GONE, and the listener is told
     * only after the view is hidden.
     */
    @Override
    public void onDismissAnimationEnd() {
        setVisibility(INVISIBLE);
        notifyDismiss();
    }
}
