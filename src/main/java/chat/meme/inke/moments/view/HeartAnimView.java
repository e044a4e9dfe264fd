/*
 * An ImageView that starts hidden with the like icon; playAnimation shows it, scales it in, fades
 * it, hides it, and a new call restarts from the beginning.
 */
package chat.meme.inke.moments.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import chat.meme.china.R;

/**
 * The heart that pops over a moment's photos when it is liked by a double tap: it grows in, then
 * fades out.
 */
public class HeartAnimView extends ImageView {

    private AnimatorSet animator;

    public HeartAnimView(Context context) {
        super(context);
        init();
    }

    public HeartAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.cmnt_icon_like_p);
        setVisibility(INVISIBLE);
    }

    public void playAnimation() {
        // Cancelling a running set fires its listener's onAnimationEnd, which hides the view, so
        // this must come before the setVisibility(VISIBLE) below.
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(VISIBLE);
        // Resets the alpha, since a finished or cancelled fade leaves it at or near 0.
        setAlpha(1f);
        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0.2f, 1.2f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 0.2f, 1.2f, 1f));
        grow.setDuration(300);
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fade.setDuration(300);
        // Timeline: grow runs 0 to 300 ms (scale 0.2 to 1.2 to 1), then fade waits 200 ms and runs
        // 500 to 800 ms.
        fade.setStartDelay(200);
        animator = new AnimatorSet();
        animator.playSequentially(grow, fade);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        });
        animator.start();
    }
}
