/*
 * Shows a chooser with cast, radio, voice and moments entries, animates it in, and reports the
 * picked entry through OnChooseCallback. The root fades in while delayed Spring animations first
 * grow the content height and then slide each entry's top margin to a shared resting value, and
 * the close view rotates in alongside. Each entry click dismisses the dialog and then calls the
 * callback; the close view and back key instead play a slide-down and fade-out before dismissing.
 * The delayed runnables and onDestroy share the destroyed flag and the springs list, so late
 * runnables do nothing and started springs get destroyed.
 */
package chat.meme.inke;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseDialog;
import chat.meme.inke.animation.rebound.Spring;
import chat.meme.inke.animation.rebound.SpringListener;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CastChooseDialog extends BaseDialog {

  /**
   * Receives the user's choice; every click handler dismisses the dialog before calling it, so
   * implementations run while the dialog is already closing.
   */
  public interface OnChooseCallback {
    // index: 0 cast, 1 radio, 2 voice
    void onChooseCast(int index);

    void onChooseMoments();
  }

  @BindView(R.id.voice_view)
  View voiceView;
  @BindView(R.id.voice_title_view)
  View voiceTitleView;
  @BindView(R.id.close_view)
  View closeView;

  /**
   * May stay null; each click handler checks it and then only dismisses.
   */
  private OnChooseCallback chooseCallback;
  /**
   * Collects every Spring the entrance animation starts so onDestroy can destroy them; null until
   * playEntranceAnimation runs, and filled only by the delayed runnables.
   */
  private List<Spring> springs;
  private ValueAnimator contentAlphaAnimator;
  private ValueAnimator closeRotateAnimator;
  /**
   * Set first thing in onDestroy; the posted runnables check it so no springs are created after
   * the dialog is destroyed.
   */
  private boolean destroyed;

  public void setChooseCallback(OnChooseCallback chooseCallback) {
    this.chooseCallback = chooseCallback;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_cast_choose;
  }

  @Override
  protected void prepareViews() {
    // Starts fully transparent so the visible result matches the first value of the entrance fade
    // in playEntranceAnimation.
    rootView.setAlpha(0.0F);
    // the voice entry is only shown when the server switches group chat on
    if (ServerControlManager.getInstance().isControlOpen("GroupChat")) {
      voiceView.setVisibility(View.VISIBLE);
      voiceTitleView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void initData(@Nullable Bundle savedInstanceState) {
  }

  @Override
  protected void enableOutsideTouchCancel() {
    setCanceledOnTouchOutside(true);
  }

  @Override
  protected void playEntranceAnimation(int width, int height) {
    super.playEntranceAnimation(width, height);
    // Fades the root from 0 to 1 over 200 ms; the listener cancels its own animation once rootView
    // is null so updates stop touching released views.
    contentAlphaAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
    contentAlphaAnimator.setDuration(200);
    contentAlphaAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            if (rootView == null) {
              animation.cancel();
              return;
            }
            rootView.setAlpha((float) animation.getAnimatedValue());
          }
        });
    contentAlphaAnimator.start();
    // Capacity 5 matches the one height spring plus the four margin springs added below.
    springs = new ArrayList<>(5);
    // After 100 ms the content height springs from 0 to 164 dp; writing layoutParams.height and
    // requesting layout on every update is what makes the panel grow.
    contentView.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            if (destroyed) return;
            Spring bmSpring =
                Spring.createSpring(0.0F, ScreenUtils.dpToPxWithAppContext(164.0F))
                    .setSpringConfig(10.0, 16.0)
                    .addSpringListener(
                        new SpringListener() {
                          @Override
                          public void onReboundUpdate(double currentValue) {
                            super.onReboundUpdate(currentValue);
                            contentView.getLayoutParams().height = (int) currentValue;
                            contentView.requestLayout();
                          }
                        })
                    .start();
            springs.add(bmSpring);
          }
        },
        100);
    // After 240 ms each entry's top margin springs from a staggered start of 55, 85, 115 and 145
    // dp to a common 24 dp, so lower entries travel farther: moments moves 121 dp while cast moves
    // 31 dp; each spring has its own config.
    contentView.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            if (destroyed) return;
            // One ConstraintSet cloned from the content layout is shared by all four springs; each
            // update sets one margin and reapplies the whole set, so the other entries keep the
            // latest margins their own springs wrote.
            final ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) contentView);

            Spring videoSpring =
                Spring.createSpring(
                        ScreenUtils.dpToPxWithAppContext(55.0F), ScreenUtils.dpToPxWithAppContext(24.0F))
                    .setSpringConfig(20.0, 10.0)
                    .addSpringListener(
                        new SpringListener() {
                          @Override
                          public void onReboundUpdate(double currentValue) {
                            super.onReboundUpdate(currentValue);
                            constraintSet.setMargin(R.id.cast_view, ConstraintSet.TOP, (int) currentValue);
                            constraintSet.applyTo((ConstraintLayout) contentView);
                          }
                        })
                    .start();
            springs.add(videoSpring);

            Spring photoSpring =
                Spring.createSpring(
                        ScreenUtils.dpToPxWithAppContext(85.0F), ScreenUtils.dpToPxWithAppContext(24.0F))
                    .setSpringConfig(18.0, 9.0)
                    .addSpringListener(
                        new SpringListener() {
                          @Override
                          public void onReboundUpdate(double currentValue) {
                            super.onReboundUpdate(currentValue);
                            constraintSet.setMargin(R.id.radio_view, ConstraintSet.TOP, (int) currentValue);
                            constraintSet.applyTo((ConstraintLayout) contentView);
                          }
                        })
                    .start();
            springs.add(photoSpring);

            Spring audioSpring =
                Spring.createSpring(
                        ScreenUtils.dpToPxWithAppContext(115.0F), ScreenUtils.dpToPxWithAppContext(24.0F))
                    .setSpringConfig(16.0, 8.0)
                    .addSpringListener(
                        new SpringListener() {
                          @Override
                          public void onReboundUpdate(double currentValue) {
                            super.onReboundUpdate(currentValue);
                            constraintSet.setMargin(R.id.voice_view, ConstraintSet.TOP, (int) currentValue);
                            constraintSet.applyTo((ConstraintLayout) contentView);
                          }
                        })
                    .start();
            springs.add(audioSpring);

            Spring momentSpring =
                Spring.createSpring(
                        ScreenUtils.dpToPxWithAppContext(145.0F), ScreenUtils.dpToPxWithAppContext(24.0F))
                    .setSpringConfig(14.0, 7.0)
                    .addSpringListener(
                        new SpringListener() {
                          @Override
                          public void onReboundUpdate(double currentValue) {
                            super.onReboundUpdate(currentValue);
                            constraintSet.setMargin(R.id.moments_view, ConstraintSet.TOP, (int) currentValue);
                            constraintSet.applyTo((ConstraintLayout) contentView);
                          }
                        })
                    .start();
            springs.add(momentSpring);
          }
        },
        240);

    // Rotates the close view from -90 to 0 degrees over 150 ms after a 100 ms delay, cancelling
    // itself if the view has been unbound.
    closeRotateAnimator = ValueAnimator.ofFloat(-90.0F, 0.0F);
    closeRotateAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            if (closeView == null) {
              animation.cancel();
              return;
            }
            closeView.setRotation((float) animation.getAnimatedValue());
          }
        });
    closeRotateAnimator.setDuration(150);
    closeRotateAnimator.setStartDelay(100);
    closeRotateAnimator.start();
  }

  @Override
  public void onDestroy() {
    // Set before super.onDestroy so any runnable still posted to contentView returns early instead
    // of starting new springs.
    destroyed = true;
    super.onDestroy();
    // springs is null when no entrance animation ran, in which case there is nothing to destroy.
    if (springs != null) {
      for (Spring spring : springs) {
        if (spring != null) {
          spring.destroy();
        }
      }
    }
  }

  @Override
  protected int getBackgroundColor() {
    // Half-transparent black: alpha 0x80 with all colour channels 0.
    return Color.parseColor("#80000000");
  }

  /**
   * Passes index 0; the icon and its title share this handler, so either one makes the same
   * choice.
   */
  @OnClick({R.id.cast_view, R.id.cast_title_view})
  void onCastClick() {
    dismissAllowingStateLoss();
    if (chooseCallback != null) chooseCallback.onChooseCast(0);
  }

  @OnClick({R.id.radio_view, R.id.radio_title_view})
  void onRadioClick() {
    dismissAllowingStateLoss();
    if (chooseCallback != null) chooseCallback.onChooseCast(1);
  }

  @OnClick({R.id.voice_view, R.id.voice_title_view})
  void onVoiceClick() {
    dismissAllowingStateLoss();
    if (chooseCallback != null) chooseCallback.onChooseCast(2);
  }

  @OnClick({R.id.moments_view, R.id.moments_title_view})
  void onMomentsClick() {
    dismissAllowingStateLoss();
    if (chooseCallback != null) chooseCallback.onChooseMoments();
  }

  @OnClick(R.id.close_view)
  void onCloseClick() {
    dismissWithAnimation();
  }

  @Override
  protected void onBackPressed() {
    // Back is ignored while the entrance fade or close rotation is still running, so the exit
    // animation cannot start in the middle of the entrance.
    if (contentAlphaAnimator != null && contentAlphaAnimator.isRunning()) return;
    if (closeRotateAnimator != null && closeRotateAnimator.isRunning()) return;
    dismissWithAnimation();
  }

  /**
   * Chains two animations: the content slides down linearly over 160 ms, and only when that ends
   * does the root fade from 1 to 0 over 100 ms, after which the dialog is dismissed allowing state
   * loss.
   */
  private void dismissWithAnimation() {
    final ValueAnimator closeAlphaAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
    closeAlphaAnimator.setDuration(100);
    closeAlphaAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            rootView.setAlpha((float) animation.getAnimatedValue());
          }
        });
    closeAlphaAnimator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            dismissAllowingStateLoss();
          }
        });

    // 164 dp equals the end value of the entrance height spring, so the panel moves down by its
    // full grown height.
    final ValueAnimator marginDownAnimator =
        ValueAnimator.ofFloat(0F, ScreenUtils.dpToPxWithAppContext((float) 164));
    marginDownAnimator.setDuration(160);
    marginDownAnimator.setInterpolator(new LinearInterpolator());
    marginDownAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            contentView.setTranslationY((float) animation.getAnimatedValue());
          }
        });
    marginDownAnimator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            closeAlphaAnimator.start();
          }
        });
    marginDownAnimator.start();
  }
}
