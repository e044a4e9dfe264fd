/*
 * Two one-shot view animations for the sign-in screen, each built as an AnimatorSet and started at
 * once. playDismissAnimation pulses a view and fades it out, then hides it and, depending on a
 * check view, its parent. playRewardAnimation enlarges and spins a gift image, then moves it right
 * and down while it shrinks and fades. On the way it reveals a second gift view, and it notifies a
 * listener when done. Neither method keeps state, so each call is independent.
 */
package chat.meme.inke.day_signin.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import chat.meme.inke.day_signin.services.OnDaySignInAnimListener;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.ScreenUtils;

public class SignInAnimations {

    /**
     * Timeline: a 200 ms wait, then a scale to 0.9 over 300 ms, back to 1 over 600 ms, then alpha
     * from 1 to 0 over 1000 ms, about 2100 ms in all.
     */
    public static void playDismissAnimation(final View target, final View parent, final View check) {
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(target, View.SCALE_X, 1f,0.9f);
        scaleX1.setDuration(300);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f,0.9f);
        scaleY1.setDuration(300);
        scaleX1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Makes target visible when the first shrink begins, so a hidden target appears
                // only after the initial wait.
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                }
            }
        });
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.9f,1);
        scaleX2.setDuration(600);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.9f,1);
        scaleY2.setDuration(600);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 1f,0);
        alpha.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX1).with(scaleY1).after(200);
        animatorSet.play(scaleX2).with(scaleY2).after(scaleY1);
        animatorSet.play(alpha).after(scaleX2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Alpha goes back to 1 after hiding, so target is fully opaque the next time it is
                // shown.
                if (target != null) {
                    target.setVisibility(View.INVISIBLE);
                    target.setAlpha(1);
                }
                // parent is hidden only when check exists and is not visible. A visible check
                // keeps parent on screen.
                if (parent != null && check != null && check.getVisibility() != View.VISIBLE) {
                    parent.setVisibility(View.INVISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Timeline: a scale from 1 to 1.5 over 500 ms, then a 300 ms full turn about the Y axis. After
     * that, together: a 500 ms move, a 400 ms shrink to 0.2 and a 600 ms fade, about 1400 ms in
     * all. The set leaves createGiftView moved, small and transparent, and no step here puts it
     * back.
     */
    public static void playRewardAnimation(MeMeDraweeView createGiftView, final MeMeDraweeView rewardGiftView,
                                           final OnDaySignInAnimListener animFinishListener) {
        if(createGiftView == null) {
            return;
        }
        // Clears any view animation still attached, so it does not combine with the property
        // animators below.
        createGiftView.clearAnimation();
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(createGiftView, View.SCALE_X, 1,1.5f);
        scaleX1.setDuration(500);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(createGiftView, View.SCALE_Y, 1,1.5f);
        scaleY1.setDuration(500);
        ObjectAnimator rotationY = ObjectAnimator.ofFloat(createGiftView,View.ROTATION_Y,0,360);
        rotationY.setDuration(300);
        // The offsets scale with the screen. A short side of 1080 and a long side of 1920, each
        // divided by 2.5, give 432 and 768.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(createGiftView, View.TRANSLATION_X, 0, (float) (ScreenUtils.getScreenShortSide()/2.5));
        translationX.setDuration(500);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(createGiftView, View.TRANSLATION_Y, 0, (float) (ScreenUtils.getScreenLongSide()/2.5));
        translationY.setDuration(500);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(createGiftView, View.SCALE_X, 1.5f, 0.2f);
        scaleX2.setDuration(400);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(createGiftView, View.SCALE_Y, 1.5f, 0.2f);
        scaleY2.setDuration(400);

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(createGiftView, View.ALPHA, 1,0);
        alpha1.setDuration(600);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX1).with(scaleY1).before(rotationY);
        animatorSet.play(translationX).with(translationY)
                .with(scaleY2).with(scaleX2).with(alpha1).after(rotationY);
        animatorSet.start();
        // Called once, after the last of the move, shrink and fade has ended.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animFinishListener != null) {
                    animFinishListener.onAnimFinsh();
                }
            }
        });
        // rewardGiftView is shown when the move starts, right after the spin, while createGiftView
        // is still shrinking and fading.
        translationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if(rewardGiftView != null && rewardGiftView.getVisibility() != View.VISIBLE) {
                    rewardGiftView.setVisibility(View.VISIBLE);
                }
            }
        });

    }
}
