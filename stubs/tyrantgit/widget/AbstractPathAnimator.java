// Stand-in for HeartLayout (tyrantgit.widget, the floating-hearts view), which no registry serves:
// moves a child of a layout up along a random curve; Config holds the sizes and the duration.
package tyrantgit.widget;

import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public abstract class AbstractPathAnimator {
    protected final Random mRandom = new Random();
    protected final Config mConfig;

    public AbstractPathAnimator(Config config) {
        mConfig = config;
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * A cubic curve from (initX, height - initY) up by animLength (+ up to animLengthRand); the end
     * and the control points drift sideways by up to xRand, bezierFactor and xPointFactor.
     */
    public Path createPath(View parent, int factor) {
        Config c = mConfig;
        int startX = c.initX;
        int startY = parent.getHeight() - c.initY;
        int length = c.animLength + (c.animLengthRand > 0 ? mRandom.nextInt(c.animLengthRand) : 0);
        int endY = startY - length;
        int xRand = Math.max(c.xRand, 1);
        int x1 = startX + mRandom.nextInt(2 * xRand) - xRand;
        int x2 = startX + mRandom.nextInt(2 * xRand) - xRand;
        int endX = startX + mRandom.nextInt(2 * xRand) - xRand;
        int bend = c.xPointFactor + c.bezierFactor * Math.max(factor, 1);
        Path path = new Path();
        path.moveTo(startX, startY);
        path.cubicTo(x1 - bend, startY - length / 3f, x2 + bend, startY - 2 * length / 3f, endX, endY);
        return path;
    }

    public abstract void start(View child, ViewGroup parent);

    /** Stops every running animation; their views are removed. */
    public abstract void cancel();

    public static class Config {
        public int initX;
        public int initY;
        public int xRand;
        public int animLengthRand;
        public int bezierFactor;
        public int xPointFactor;
        public int animLength;
        public int heartWidth;
        public int heartHeight;
        public int animDuration;
    }
}
