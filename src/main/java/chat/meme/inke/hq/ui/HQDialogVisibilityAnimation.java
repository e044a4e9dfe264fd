/*
 * Plays the enter and exit motion of a dialog view. playShow snaps the view to transparent, 0.2
 * scale and 600 pixels above its rest position, then runs a 250 ms alpha fade toward 1 alongside
 * three springs that settle scale at 1 and translation at 0. dismiss or dismissWithDelay fades
 * alpha back to 0 over 250 ms and calls the registered listener once that fade ends.
 */
package chat.meme.inke.hq.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.view.View;

public class HQDialogVisibilityAnimation {
  public interface DialogDismissAnimationListener {
    void onDismissAnimationEnd();
  }

  private View targetView;
  private SpringAnimation translationYSpring;
  private SpringAnimation scaleXSpring;
  private SpringAnimation scaleYSpring;
  private ValueAnimator fadeInAnimator;
  private ValueAnimator fadeOutAnimator;
  /**
   * Optional; when null the fade-out still runs but nothing is told that it finished.
   */
  private DialogDismissAnimationListener dismissListener;

  public HQDialogVisibilityAnimation(final View view) {
    targetView = view;

    // Very stiff springs with damping 0.5 let the scale overshoot 1 briefly and settle fast, while
    // the translation spring at stiffness 200 drops in more slowly with a visible bounce.
    scaleXSpring = new SpringAnimation(view, DynamicAnimation.SCALE_X, 1);
    scaleXSpring.getSpring().setStiffness(10000f);
    scaleXSpring.getSpring().setDampingRatio(0.5f);
    scaleXSpring.setStartValue(0.2f);

    scaleYSpring = new SpringAnimation(view, DynamicAnimation.SCALE_Y, 1);
    scaleYSpring.getSpring().setStiffness(10000f);
    scaleYSpring.getSpring().setDampingRatio(0.5f);
    scaleYSpring.setStartValue(0.2f);

    translationYSpring = new SpringAnimation(view, DynamicAnimation.TRANSLATION_Y, 0);
    translationYSpring.getSpring().setStiffness(200f);
    translationYSpring.getSpring().setDampingRatio(0.5f);
    translationYSpring.setStartValue(-600f);

    fadeInAnimator = ValueAnimator.ofFloat(0, 1);
    fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        view.setAlpha((float) animation.getAnimatedValue());
      }
    });
    fadeInAnimator.setDuration(250);

    fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
    fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        view.setAlpha((float) animation.getAnimatedValue());
      }
    });
    fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (dismissListener != null) {
          dismissListener.onDismissAnimationEnd();
        }
      }
    });
    fadeOutAnimator.setDuration(250);
  }

  /**
   * The properties are set by hand to the same values the springs start from, so the first frame
   * matches the springs instead of showing the view at full size.
   */
  public void playShow() {
    targetView.setAlpha(0f);
    targetView.setScaleX(0.2f);
    targetView.setScaleY(0.2f);
    targetView.setTranslationY(-600f);

    fadeInAnimator.start();
    scaleXSpring.start();
    scaleYSpring.start();
    translationYSpring.start();
  }

  public void dismiss() {
    dismissWithDelay(0);
  }

  /**
   * Negative delays are clamped, so dismissWithDelay(-500) behaves like dismiss().
   */
  public void dismissWithDelay(long delayMillis) {
    delayMillis = Math.max(0, delayMillis);
    // A call while the fade-out is waiting or running is ignored, so the fade-out is not restarted.
    if (fadeOutAnimator.isStarted()) {
      return;
    }
    fadeOutAnimator.setStartDelay(delayMillis);
    fadeOutAnimator.start();
  }

  public void setDismissAnimationListener(DialogDismissAnimationListener listener) {
    dismissListener = listener;
  }
}
