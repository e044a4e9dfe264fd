/*
 * Shows a broadcaster level change popup with the new level number and a ribbon chosen from level
 * tiers. newInstance stores the level and a mode. initView then either starts a three-second timer
 * that closes the dialog, or shows a learn more link that opens the level page of the logged-in
 * user. playShowAnimation fades the root view in while a spring drives its scale. onDestroy stops
 * both the timer and the spring so neither acts on a destroyed dialog.
 */
package chat.meme.inke.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseDialog;
import chat.meme.inke.activity.UserLevelActivity;
import chat.meme.inke.animation.rebound.ReboundListener;
import chat.meme.inke.animation.rebound.Spring;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.utils.ScreenUtils;

public class BroadcasterLevelChangeDialog extends BaseDialog {
    @BindView(R.id.bg_image)
    MeMeDraweeView bgDraweeView;
    @BindView(R.id.level_value)
    TextView levelValueView;
    @BindView(R.id.decorate_ribbon)
    ImageView decorateRibbonView;
    @BindView(R.id.decorate_bg)
    View decorateBgView;
    @BindView(R.id.learn_more)
    View learnMoreView;
    /**
     * Any mode other than MODE_COUNTDOWN takes the learn more path in initView.
     */
    public static final int MODE_COUNTDOWN = 0;//自动关闭
    public static final int MODE_LEARN_MORE = 1;//我了解更多

    private Spring reboundSpring;
    private int level;
    public int learnMoreMode = MODE_COUNTDOWN;
    /**
     * Created only in countdown mode, so it stays null otherwise; the close click and onDestroy
     * both check for null.
     */
    CountDownTimer autoDismissTimer;

    /**
     * Level and mode are kept in fields that initView reads when the dialog's view is built.
     */
    public static BroadcasterLevelChangeDialog newInstance(int level, int mode) {
        BroadcasterLevelChangeDialog dialog = new BroadcasterLevelChangeDialog();
        dialog.setLevel(level);
        dialog.setLearnMoreMode(mode);
        return dialog;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLearnMoreMode(int learnMoreMode) {
        this.learnMoreMode = learnMoreMode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_broadcaster_level_change;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ImageLoader.with(bgDraweeView).withDefaultOptions().load(R.drawable.day_signin_pop_radioactive_bg);
        levelValueView.setText(getString(R.string.level_value, level));
        decorateRibbonView.setImageResource(getRibbonResource(this.level));
        if (learnMoreMode == MODE_COUNTDOWN) {
            learnMoreView.setVisibility(View.GONE);
            // Runs 3000 ms in total with 1000 ms ticks. The ticks do nothing, and onFinish closes
            // the dialog three seconds after the view is set up.
            autoDismissTimer = new CountDownTimer(3000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // dismissAllowingStateLoss lets the timer close the dialog even after the host
                    // has saved its state, where plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            };
            autoDismissTimer.start();
        } else {
            learnMoreView.setVisibility(View.VISIBLE);
            // Learn more mode makes the decorative background 283 dp tall, converted to pixels for
            // the current screen density.
            decorateBgView.getLayoutParams().height = ScreenUtils.dpToPx(getActivity(), 283f);
        }
    }

    @OnClick(R.id.ic_close)
    void onCloseDialog()
    {
        // The timer is stopped first so its onFinish cannot dismiss a second time after this
        // manual close.
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
        dismiss();
    }

    @OnClick(R.id.learn_more)
    void onLearnModeClick()
    {
        // Uses the logged-in user's uid from PersonalInfoHandler, not a value passed to the
        // dialog.
        startActivity(UserLevelActivity.createLevelIntent(getActivity(), PersonalInfoHandler.getUserInfo().getUid()));
        dismiss();
    }

    @Override
    protected void playShowAnimation(int width, int height) {
        // Alpha rises from 0.3 to 1 over 300 ms, while the spring, created with 0.8 and 1, sets
        // both scale axes to the same value on each update.
        ValueAnimator va = ObjectAnimator.ofFloat(0.3f, 1f);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                rootView.setAlpha(alpha);
            }
        });
        va.start();
        // Any earlier spring is destroyed so two springs do not drive the scale at once if the
        // show animation runs again.
        if (reboundSpring != null) {
            reboundSpring.destroy();
        }
        reboundSpring = Spring.create(0.8F, 1)
                .setConfig(16, 14)
                .setListener(new ReboundListener() {
                    @Override
                    public void onReboundUpdate(double value) {
                        rootView.setScaleY((float) value);
                        rootView.setScaleX((float) value);
                    }

                    @Override
                    public void onReboundEnd() {

                    }
                })
                .start();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Maps a level to one of ten ribbons using upper bounds 10, 20, 30, 45, 60, 75, 90, 110 and
     * 130. For example, 45 gives lv_4, 46 gives lv_5, 131 or more gives lv_10, and zero or a
     * negative level gives lv_1.
     */
    public int getRibbonResource(int level) {
        if (level < 11) {
            return R.drawable.anchor_pop_ribbon_lv_1;
        } else if (level < 21) {
            return R.drawable.anchor_pop_ribbon_lv_2;
        } else if (level < 31) {
            return R.drawable.anchor_pop_ribbon_lv_3;
        } else if (level < 46) {
            return R.drawable.anchor_pop_ribbon_lv_4;
        } else if (level < 61) {
            return R.drawable.anchor_pop_ribbon_lv_5;
        } else if (level < 76) {
            return R.drawable.anchor_pop_ribbon_lv_6;
        } else if (level < 91) {
            return R.drawable.anchor_pop_ribbon_lv_7;
        } else if (level < 111) {
            return R.drawable.anchor_pop_ribbon_lv_8;
        } else if (level < 131) {
            return R.drawable.anchor_pop_ribbon_lv_9;
        } else {
            return R.drawable.anchor_pop_ribbon_lv_10;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending onFinish from dismissing a destroyed dialog; destroying
        // the spring stops further scale updates on rootView.
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
        if (reboundSpring != null) {
            reboundSpring.destroy();
        }
    }
}
