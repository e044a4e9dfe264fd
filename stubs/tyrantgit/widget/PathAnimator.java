// Stand-in for HeartLayout (tyrantgit.widget, the floating-hearts view), which no registry serves:
// adds the child to the layout, floats it along a path while it grows in and fades out, then
// removes it.
package tyrantgit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each start adds the child and builds a curve with the count of running hearts as the factor. It
 * then runs a linear 0-to-1 animator (3000 ms when animDuration is not positive) that puts the
 * child on the curve each frame. At the end the count drops and the child's removal is posted to
 * the parent.
 */
public class PathAnimator extends AbstractPathAnimator {
    private final AtomicInteger mCounter = new AtomicInteger(0);
    private final List<ValueAnimator> mRunning = new ArrayList<>();

    public PathAnimator(Config config) {
        super(config);
    }

    @Override
    public void start(final View child, final ViewGroup parent) {
        parent.addView(child, new ViewGroup.LayoutParams(mConfig.heartWidth, mConfig.heartHeight));
        final Path path = createPath(parent, mCounter.incrementAndGet());
        final PathMeasure measure = new PathMeasure(path, false);
        final float length = measure.getLength();
        final float[] pos = new float[2];
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mConfig.animDuration > 0 ? mConfig.animDuration : 3000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                measure.getPosTan(length * f, pos, null);
                child.setTranslationX(pos[0] - child.getWidth() / 2f);
                child.setTranslationY(pos[1] - child.getHeight() / 2f);
                float scale = f < 0.1f ? 0.3f + 7f * f : 1f;
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setAlpha(f < 0.7f ? 1f : (1f - f) / 0.3f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning.remove(animator);
                mCounter.decrementAndGet();
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(child);
                    }
                });
            }
        });
        // Hidden until the first frame has placed it on the path.
        child.setAlpha(0f);
        mRunning.add(animator);
        animator.start();
    }

    @Override
    public void cancel() {
        for (ValueAnimator animator : new ArrayList<>(mRunning)) {
            animator.cancel();
        }
        mRunning.clear();
    }
}
