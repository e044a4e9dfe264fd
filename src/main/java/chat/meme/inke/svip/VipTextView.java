/*
 * Text view that can draw its text with an animated two-colour gradient chosen from the user role.
 * setVipText cancels any earlier animator. For SVIP and VIP roles it wraps the text in an
 * AnimatedGradientSpan and builds an endlessly repeating animator that drives the span's progress
 * from 0 to 100 and re-applies the text on each frame. The animator runs only while both mStarted
 * and windowVisible are true. The attach, detach and window-visibility callbacks all funnel into
 * updateAnimationState, which starts or cancels the animator only when that combined state
 * changes. Other roles, or a disabled effect, get plain text.
 */
package chat.meme.inke.svip;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import chat.meme.inke.svip.gradient.AnimatedGradientSpan;

/**
 * 带会员特效的文字view
 */

public class VipTextView extends AppCompatTextView {
    /**
     * Rebuilt on each setVipText for a VIP or SVIP role; it is null after plain text is set.
     */
    private ObjectAnimator animator;

    /**
     * windowVisible tracks the last window visibility, mStarted records that an animation is
     * wanted, and mRunning is the state last applied, so updateAnimationState acts only on
     * transitions.
     */
    private boolean windowVisible;
    private boolean mStarted;
    private boolean mRunning;

    public VipTextView(Context context) {
        this(context, null);
    }

    public VipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets ObjectAnimator write each animated value straight into the span's progress; the name
     * string is only a label.
     */
    private final Property<AnimatedGradientSpan, Float> colorProperty =
            new Property<AnimatedGradientSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {

                @Override
                public void set(AnimatedGradientSpan object, Float value) {
                    setSpanProgress(object, value);
                }

                @Override
                public Float get(AnimatedGradientSpan object) {
                    return getSpanProgress(object);
                }

                public void setSpanProgress(AnimatedGradientSpan span, Float width) {
                    span.setProgress(width);
                }

                public Float getSpanProgress(AnimatedGradientSpan span) {
                    return span.getProgress();
                }
            };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching does not change windowVisible, so the animation resumes here only if a
        // visibility callback has already set it true.
        updateAnimationState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching forces windowVisible to false, so a running animator is cancelled even if no
        // visibility callback follows.
        windowVisible = false;
        updateAnimationState();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = (visibility == VISIBLE);
        updateAnimationState();
    }


    /**
     * Read by setVipText and by every animation frame. Turning it off mid-animation stops the
     * animation on the next frame rather than at once, and the gradient text stays until
     * setVipText is called again.
     */
    private boolean effectEnabled = true;

    public void setVipEffectEnable(boolean enable) {
        this.effectEnabled = enable;
    }


    public void setVipText(String text, int userRole) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // Resetting both flags means the later start() call produces a false-to-true transition in
        // updateAnimationState.
        mStarted = false;
        mRunning = false;
        if (!effectEnabled) {
            setText(text);
            return;
        }

        AnimatedGradientSpan sp;
        // SVIP is checked first, so a role that passes both checks gets the SVIP colours.
        if (VipViewHelper.isSvipLevel(userRole)) {
            sp = new AnimatedGradientSpan(
                    new int[]{
                            Color.parseColor("#d18b32"),
                            Color.parseColor("#f4cb6c")
                    }, text);
        } else if (VipViewHelper.isVipLevel(userRole)) {
            sp = new AnimatedGradientSpan(
                    new int[]{
                            Color.parseColor("#9b8869"),
                            Color.parseColor("#c6ab8a")
                    }, text);
        } else {
            setText(text);
            return;
        }

        final SpannableString spannable = new SpannableString(text);
        // The span covers the whole text, so the gradient animates across every character.
        spannable.setSpan(sp, 0, text.length(), 0);
        setText(spannable);
        animator = ObjectAnimator.ofFloat(sp, colorProperty, 0f, 100f);
        animator.setEvaluator(new FloatEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // After the property sets the new progress, the same spannable is applied again;
                // once effectEnabled is false, the first running frame clears mStarted and cancels
                // instead.
                if (effectEnabled) {
                    setText(spannable);
                } else if (animation.isRunning()) {
                    mStarted = false;
                    animation.cancel();
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        // 1000 * 60 * 2 is 120000 ms, so one 0-to-100 pass takes two minutes and then repeats
        // indefinitely.
        animator.setDuration(1000 * 60 * 2);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // This only marks the animation as wanted; the animator actually starts once the window is
        // visible.
        start();
    }


    private void start() {
        mStarted = true;
        updateAnimationState();
    }

    public void stopEffect() {
        // Only a running animator is cancelled. mRunning is left as it is, so the next
        // updateAnimationState call sees the false running state and records it.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            mStarted = false;
        }
    }

    /**
     * Updates the animation state (start or stop) depending on its visibility
     * and on whether or not it is {@link #mStarted}.
     */
    private void updateAnimationState() {
        // Example: attached with the window INVISIBLE gives running false. When the window becomes
        // VISIBLE with mStarted true, running is true and differs from mRunning, so
        // animator.start() runs. It starts again from progress 0 after any earlier cancel.
        boolean running = windowVisible && mStarted;
        if (running != mRunning) {
            if (running) {
                if (animator != null) {
                    animator.start();
                }
            } else {
                if (animator != null) {
                    animator.cancel();
                }
            }
            mRunning = running;
        }
    }
}
