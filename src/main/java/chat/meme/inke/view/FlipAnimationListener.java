/*
 * Applies each animated value as the view's Y rotation. While flipping, it stops the rotation from
 * jumping back when the value wraps past a full turn.
 */
package chat.meme.inke.view;

import android.animation.ValueAnimator;
import android.view.View;

public class FlipAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private boolean flipping = false;
    private View view;
    private float lastValue = 0f;

    public FlipAnimationListener(View view) {
        this.view = view;
    }

    public boolean isFlipping() {
        return flipping;
    }

    public void setFlipping(boolean flipping) {
        this.flipping = flipping;
        this.lastValue = 0f;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (flipping) {
            // Once the last value was above 300 and a new one falls below 200, the view is held at
            // 360 and lastValue is left as it is, so it stays held. setFlipping resets lastValue
            // to 0 so the next flip starts clean.
            if (lastValue > 300.0f && (float) (animation.getAnimatedValue()) < 200.0f) {
                view.setRotationY(360);
                return;
            }
            lastValue = (float) animation.getAnimatedValue();
        }
        view.setRotationY((float) (animation.getAnimatedValue()));
    }
}
