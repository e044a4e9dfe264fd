package chat.meme.inke.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Computes scroll positions over time in one of two modes. A scroll has a fixed duration and is
 * eased by an interpolator. A fling takes its distance and duration from the start velocity and
 * friction. Callers poll computeScrollOffset, then read getCurrX and getCurrY.
 */
public class FlingScroller {
    private static float VISCOUS_SCALE = 8.0f;
    private static float VISCOUS_NORMALIZE;
    private static float DECELERATION_RATE;
    private static final float INFLEXION = 0.35f;
    private static final int DEFAULT_DURATION = 250;
    private int mMode;
    private int finalY;
    private int finalX;
    private int maxY;
    private int minY;
    private int maxX;
    private int minX;
    private int splineDistance;
    private float currVelocity;
    private float deceleration;
    private float deltaY;
    private float deltaX;
    private float durationReciprocal;
    private float physicalCoeff;
    private final float ppi;
    private int mDuration;
    private long mStartTime;
    private int mStartY;
    private int mStartX;
    private float mVelocity;
    private int currY;
    private int currX;
    private boolean mFinished;
    private static final int SCROLL_MODE = 0;
    private static final int FLING_MODE = 1;
    private TimeInterpolator mInterpolator;
    private boolean flywheel;
    private float flingFriction = ViewConfiguration.getScrollFriction();
    private static final float START_TENSION = 0.5f;
    private static final float END_TENSION = 1.0f;
    private static final float P1 = START_TENSION * INFLEXION;
    private static final float P2 = 1.0f - END_TENSION * (1.0f - INFLEXION);
    private static final int NB_SAMPLES = 100;
    private static final float[] SPLINE_POSITION;
    private static final float[] SPLINE_TIME;


    public FlingScroller(Context context) {
        this(context, null);
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        // Flywheel is on when the app targets API 11 or higher.
        this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= 11 /* Build.VERSION_CODES.HONEYCOMB */);
    }

    public void setInterpolator(TimeInterpolator easeInterpolator) {
        this.mInterpolator = easeInterpolator;
    }

    /**
     *
     * @param context The context of this application.
     * @param interpolator The scroller will use this interpolator.
     * @param flywheel If true, successive fling motions will keep on increasing scroll speed.
     *
     */
    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        mFinished = true;
        mInterpolator = interpolator;

        // ppi must be set before computeDeceleration runs, because that method reads it. A density
        // of 2 gives 320 ppi.
        ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        deceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;

        // A fixed friction of 0.84 feeds the fling spline and does not change with setFriction. At
        // 320 ppi it gives 386.0878 * 320 * 0.84 ≈ 103780.
        physicalCoeff = computeDeceleration(0.84f);
    }

    /**
     * Set the friction coefficient. Lower values indicate higher friction.
     *
     * @param friction A scalar dimension-less value representing the coefficient of
     *         friction.
     */
    public final void setFriction(float friction) {
        // Changes both the scroll-mode velocity estimate and the fling spline, which reads
        // flingFriction.
        deceleration = computeDeceleration(friction);
        flingFriction = friction;
    }

    private float computeDeceleration(float friction) {
        return 386.0878f               // g (m/s^2) * inch/meter
                * ppi                  // pixels per inch
                * friction;
    }

    /**
     *
     * Returns whether the scroller has finished scrolling.
     *
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public final boolean isFinished() {
        return mFinished;
    }

    /**
     * Force the finished field to a particular value.
     *
     * @param finished The new finished value.
     */
    public final void forceFinished(boolean finished) {
        mFinished = finished;
    }

    /**
     * Returns how long the scroll event will take, in milliseconds.
     *
     * @return The duration of the scroll in milliseconds.
     */
    public final int getDuration() {
        return mDuration;
    }

    /**
     * Returns the current X offset in the scroll.
     *
     * @return The new X offset as an absolute distance from the origin.
     */
    public final int getCurrX() {
        return currX;
    }

    /**
     * Returns the current Y offset in the scroll.
     *
     * @return The new Y offset as an absolute distance from the origin.
     */
    public final int getCurrY() {
        return currY;
    }

    /**
     * Returns the current velocity.
     *
     * @return The original velocity less the deceleration. Result may be
     * negative.
     */
    public float getCurrVelocity() {
        return mMode == FLING_MODE ? currVelocity : mVelocity - deceleration * timePassed() / 2000.0f;
    }

    /**
     * Returns the start X offset in the scroll.
     *
     * @return The start X offset as an absolute distance from the origin.
     */
    public final int getStartX() {
        return mStartX;
    }

    /**
     * Returns the start Y offset in the scroll.
     *
     * @return The start Y offset as an absolute distance from the origin.
     */
    public final int getStartY() {
        return mStartY;
    }

    /**
     * Returns the final X offset in the scroll.
     *
     * @return The final X offset as an absolute distance from the origin.
     */
    public final int getFinalX() {
        return finalX;
    }

    /**
     * Returns the final Y offset in the scroll.
     *
     * @return The final Y offset as an absolute distance from the origin.
     */
    public final int getFinalY() {
        return finalY;
    }

    /**
     * Call this when you want to know the new location.  If it returns true,
     * the animation is not yet finished.
     */
    public boolean computeScrollOffset() {
        // Returns true on the call that reaches the end and false only on later calls, so the
        // caller always receives the final position.
        if (mFinished) {
            return false;
        }

        int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - mStartTime);

        if (timePassed < mDuration) {
            switch (mMode) {
                case SCROLL_MODE:
                    // sc runs from 0 toward 1 over the duration.
                    final float sc = timePassed * durationReciprocal;
                    final float coeff;
                    if (mInterpolator == null) {
                        coeff = viscousFluid(sc);
                    } else {
                        coeff = mInterpolator.getInterpolation(sc);
                    }

                    currX = mStartX + Math.round(coeff * deltaX);
                    currY = mStartY + Math.round(coeff * deltaY);
                    break;
                case FLING_MODE:
                    final float t = (float) timePassed / mDuration;
                    // While timePassed is below mDuration, t < 1 and index stays in 0..99, so
                    // index + 1 stays inside the 101-entry table. For example, 412 ms of 800 ms
                    // gives t = 0.515 and index 51, and the position blends entries 51 and 52
                    // linearly.
                    final int index = (int) (NB_SAMPLES * t);
                    float distanceCoef = 1.f;
                    float velocityCoef = 0.f;
                    if (index < 100) {
                        final float t_inf = (float) index / NB_SAMPLES;
                        final float t_sup = (float) (index + 1) / NB_SAMPLES;
                        final float d_inf = SPLINE_POSITION[index];
                        final float d_sup = SPLINE_POSITION[index + 1];
                        velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
                        distanceCoef = d_inf + (t - t_inf) * velocityCoef;
                    }

                    // velocityCoef is a slope per unit of normalized time. Times splineDistance,
                    // divided by mDuration and times 1000, it becomes pixels per second.
                    currVelocity = velocityCoef * splineDistance / mDuration * 1000.0f;

                    currX = mStartX + Math.round(distanceCoef * (finalX - mStartX));
                    // Pin to mMinX <= mCurrentX <= mMaxX
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = mStartY + Math.round(distanceCoef * (finalY - mStartY));
                    // Pin to mMinY <= mCurrentY <= mMaxY
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);

                    // A fling pinned at the bounds can finish before its duration ends.
                    if (currX == finalX && currY == finalY) {
                        mFinished = true;
                    }

                    break;
            }
        }
        else {
            // Past the duration, the position snaps to the target. A duration of 0 lands here on
            // the first call, since timePassed is never negative, so the infinite reciprocal from
            // startScroll is never used.
            currX = finalX;
            currY = finalY;
            mFinished = true;
        }
        return true;
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel,
     * using the default duration.
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    /**
     * Start scrolling by providing a starting point, the distance to travel
     * and the duration of the scroll in milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mMode = SCROLL_MODE;
        mFinished = false;
        mDuration = duration;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.mStartX = startX;
        this.mStartY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        durationReciprocal = 1.0f / mDuration;
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *            second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *            second
     * @param minX Minimum X value. The scroller will not scroll past this
     *            point.
     * @param maxX Maximum X value. The scroller will not scroll past this
     *            point.
     * @param minY Minimum Y value. The scroller will not scroll past this
     *            point.
     * @param maxY Maximum Y value. The scroller will not scroll past this
     *            point.
     */
    public void fling(int startX, int startY, int velocityX,
                      int velocityY, int minX, int maxX, int minY, int maxY) {
        // Continue a scroll or fling in progress
        if (flywheel && !mFinished) {
            // The old speed is split along the old fling's direction, and velocities are added
            // only when both axis signs match the new fling. If start and final coincide, hyps is
            // 0, ndx and ndy are NaN, and the sign test fails, so nothing is added.
            float oldVel = getCurrVelocity();

            float dx = (finalX - this.mStartX);
            float dy = (finalY - this.mStartY);
            float hyps = (float) Math.hypot(dx, dy);
            float ndx = dx / hyps;
            float ndy = dy / hyps;

            float oldVelocityX = ndx * oldVel;
            float oldVelocityY = ndy * oldVel;
            if (Math.signum(velocityX) == Math.signum(oldVelocityX) &&
                    Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }

        mMode = FLING_MODE;
        mFinished = false;

        // This is the speed along the path. The per-axis shares come from coeffX and coeffY.
        mVelocity = (float) Math.hypot(velocityX, velocityY);

        mDuration = getSplineFlingDuration(mVelocity);
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.mStartX = startX;
        this.mStartY = startY;

        // A zero velocity avoids 0 / 0 here. The spline then yields duration 0 and distance 0 (log
        // 0 is -infinity, and exp of -infinity is 0), so the fling snaps to the clamped start on
        // the first poll.
        float coeffX = mVelocity == 0 ? 1.0f : velocityX / mVelocity;
        float coeffY = mVelocity == 0 ? 1.0f : velocityY / mVelocity;

        double totalDistance = getSplineFlingDistance(mVelocity);
        // mVelocity is never negative, so the sign factor is only ever 0 or 1.
        splineDistance = (int) (totalDistance * Math.signum(mVelocity));

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        finalX = startX + (int) Math.round(totalDistance * coeffX);
        // Pin to mMinX <= mFinalX <= mMaxX
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);

        finalY = startY + (int) Math.round(totalDistance * coeffY);
        // Pin to mMinY <= mFinalY <= mMaxY
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    /**
     * Computes ln(0.35 * |v| / (friction * physicalCoeff)). Example at 320 ppi with friction 0.015
     * and v = 4000 px/s: ln(1400 / 1556.7) ≈ -0.106.
     */
    private double getSplineDeceleration(float velocity) {
        return Math.log(INFLEXION * Math.abs(velocity)
                / (flingFriction * physicalCoeff));
    }

    /**
     * Computes 1000 * exp(l / (DECELERATION_RATE - 1)). With DECELERATION_RATE ≈ 2.358, the
     * example gives 1000 * exp(-0.078) ≈ 924 ms.
     */
    private int getSplineFlingDuration(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    /**
     * Computes friction * physicalCoeff * exp(DECELERATION_RATE / (DECELERATION_RATE - 1) * l).
     * The example gives 1556.7 * exp(-0.184) ≈ 1295 px.
     */
    private double getSplineFlingDistance(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return flingFriction * physicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    /**
     * The input is scaled by 8. Below 1 the curve follows x - (1 - e^-x); above 1 it approaches 1
     * exponentially. Both parts equal 1/e at 1, so the curve is continuous. The final scaling maps
     * input 1 to output 1.
     */
    static float viscousFluid(float x) {
        x *= VISCOUS_SCALE;
        if (x < 1.0f) {
            x -= (1.0f - (float) Math.exp(-x));
        } else {
            float start = 0.36787945f;   // 1/e == exp(-1)
            x = 1.0f - (float) Math.exp(1.0f - x);
            x = start + x * 0.63212055f; // 1 - 1/e
        }
        x *= VISCOUS_NORMALIZE;
        return x;
    }

    /**
     * Stops the animation. Contrary to {@link #forceFinished(boolean)},
     * aborting the animating cause the scroller to move to the final x and y
     * position
     *
     * @see #forceFinished(boolean)
     */
    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        mFinished = true;
    }

    /**
     * Extend the scroll animation. This allows a running animation to scroll
     * further and longer, when used with {@link #setFinalX(int)} or {@link #setFinalY(int)}.
     *
     * @param extend Additional time to scroll in milliseconds.
     * @see #setFinalX(int)
     * @see #setFinalY(int)
     */
    public void extendDuration(int extend) {
        final int passed = timePassed();
        // mStartTime is not changed, so the new duration counts from the original start, not from
        // now.
        mDuration = passed + extend;
        durationReciprocal = 1.0f / mDuration;
        mFinished = false;
    }

    /**
     * Returns the time elapsed since the beginning of the scrolling.
     *
     * @return The elapsed time in milliseconds.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
    }

    /**
     * Sets the final position (X) for this scroller.
     *
     * @param newX The new X offset as an absolute distance from the origin.
     * @see #extendDuration(int)
     * @see #setFinalY(int)
     */
    public void setFinalX(int newX) {
        finalX = newX;
        // deltaX drives scroll mode, while fling mode reads finalX directly.
        deltaX = finalX - mStartX;
        mFinished = false;
    }

    /**
     * Sets the final position (Y) for this scroller.
     *
     * @param newY The new Y offset as an absolute distance from the origin.
     * @see #extendDuration(int)
     * @see #setFinalX(int)
     */
    public void setFinalY(int newY) {
        finalY = newY;
        deltaY = finalY - mStartY;
        mFinished = false;
    }

    /**
     * Returns true if the current velocity is heading in the same direction
     * as the start position to the final position.
     *
     * @param xvel the current x velocity
     * @param yvel the current y velocity
     * @return true if the fling is heading in the direction of the final resting place, else false
     */
    public boolean isScrollingInDirection(float xvel, float yvel) {
        // A zero distance on an axis matches only a zero velocity on that axis.
        return !mFinished && Math.signum(xvel) == Math.signum(finalX - mStartX) &&
                Math.signum(yvel) == Math.signum(finalY - mStartY);
    }

    static {
        // Must be 1 before the viscousFluid call at the end of this block, so the normaliser is
        // computed from the unscaled curve. The result is about 1 / 0.99942 ≈ 1.00058.
        VISCOUS_NORMALIZE = 1.0f;
        // ln 0.78 / ln 0.9 ≈ 2.358.
        DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
        SPLINE_POSITION = new float[NB_SAMPLES + 1];
        SPLINE_TIME = new float[NB_SAMPLES + 1];
        float x_min = 0.0f;
        float y_min = 0.0f;
        // input curve for normal touch scrolling
        for (int i = 0; i < NB_SAMPLES; i++) {
            final float alpha = (float) i / NB_SAMPLES;

            float x_max = 1.0f;
            float x, tx, coef;
            // Bisects for the curve parameter whose time value equals alpha within 1e-5. x_min
            // carries over from the previous sample: alpha only grows, so the search starts from
            // the last lower bound.
            while (true) {
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * P1 + x * P2) + x * x * x;
                if (Math.abs(tx - alpha) < 1E-5) break;
                if (tx > alpha) x_max = x;
                else x_min = x;
            }
            // The position at that parameter uses START_TENSION and 1 as its control values.
            SPLINE_POSITION[i] = coef * ((1.0f - x) * START_TENSION + x) + x * x * x;

            float y_max = 1.0f;
            float y, dy;
            while (true) {
                y = y_min + (y_max - y_min) / 2.0f;
                coef = 3.0f * y * (1.0f - y);
                dy = coef * ((1.0f - y) * START_TENSION + y) + y * y * y;
                if (Math.abs(dy - alpha) < 1E-5) break;
                if (dy > alpha) y_max = y;
                else y_min = y;
            }
            SPLINE_TIME[i] = coef * ((1.0f - y) * P1 + y * P2) + y * y * y;
        }
        // Both tables end at 1, so the last interval blends up to the full distance.
        SPLINE_POSITION[NB_SAMPLES] = SPLINE_TIME[NB_SAMPLES] = 1.0f;
        // scale so that viscousFluid(1.0f) == 1.0f
        VISCOUS_NORMALIZE = 1.0f / viscousFluid(1.0f);
    }
}
