/*
 * Static helpers for quick-comment animations: one plays a timed scale-and-slide transition
 * between two views, the other cycles trailing dots on a label. The latest transition is held in
 * the static animatorSet, which is what cancelAnimation stops. A set clears that field when it
 * ends only if it is still the current one.
 */
package chat.meme.inke.view.qcomment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

public class QuickCommentAnimator {
  private static AnimatorSet animatorSet;
  private static String[] dotFrames = new String[] { ".", "..", "..." };

  public static void playTransition(
      final View start, final View end, Animator.AnimatorListener animateFinishedListener) {
    // A new call overwrites the field, so any earlier transition keeps running but is no longer
    // reachable through cancelAnimation.
    animatorSet = new AnimatorSet();
    ObjectAnimator tranIn = ObjectAnimator.ofFloat(start, View.SCALE_X, 0.f, 1f);
    ObjectAnimator tranIn1 = ObjectAnimator.ofFloat(start, View.SCALE_Y, 0.f, 1f);
    ObjectAnimator tranOut = ObjectAnimator.ofFloat(start, View.SCALE_X, 1f, 0.f);
    ObjectAnimator tranOut1 = ObjectAnimator.ofFloat(start, View.SCALE_Y, 1f, 0.f);

    ObjectAnimator tranIn2 = ObjectAnimator.ofFloat(end, View.SCALE_X, 0f, 1f);
    ObjectAnimator tranIn3 = ObjectAnimator.ofFloat(end, View.SCALE_Y, 0f, 1f);

    ObjectAnimator tranEnd = ObjectAnimator.ofFloat(end, View.TRANSLATION_Y, 100.f, 0.f);
    ObjectAnimator tranEnd1 = ObjectAnimator.ofFloat(end, View.TRANSLATION_X, 0f, -400.0f);
    animatorSet.addListener(animateFinishedListener);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The identity check keeps an older set that ends late from clearing a newer one.
        if (animatorSet == animation) {
          animatorSet = null;
        }
      }
    });
    // start grows from 0 to full size, then shrinks back to 0.
    animatorSet.play(tranIn).with(tranIn1).before(tranOut);
    animatorSet.play(tranOut1).with(tranOut);
    // end grows and rises from 100px below into place, starting together with start's shrink.
    animatorSet.play(tranIn2).with(tranIn3).with(tranEnd).with(tranOut);
    animatorSet.play(tranEnd).with(tranOut);
    // after(1500) delays the 400px leftward slide of end by 1500 ms from the set's start instead
    // of chaining it to another animator.
    animatorSet.play(tranEnd1).after(1500);
    animatorSet.start();
  }

  public static void cancelAnimation() {
    if (animatorSet != null) {
      animatorSet.cancel();
      animatorSet = null;
    }
  }

  public static void animateDots(final TextView view, final String text) {
    // The longest frame is shown first so the view measures at its widest; the first run then pins
    // that width as the minimum so shorter frames do not shrink it.
    view.setText(text + dotFrames[dotFrames.length - 1]);

    view.post(new Runnable() {
      int dotIndex = 0;
      @Override
      public void run() {
        // The 200 ms loop stops only when the view is GONE; INVISIBLE keeps it running.
        if (view.getVisibility() == View.GONE) {
          return;
        }
        if (view.getMinWidth() == 0) {
          view.setMinWidth(view.getWidth());
        }
        // dotIndex 0, 1, 2, 3 shows ".", "..", "...", then "." again.
        view.setText(text + dotFrames[dotIndex % dotFrames.length]);
        dotIndex++;
        view.postDelayed(this, 200);
      }
    });
  }

}
