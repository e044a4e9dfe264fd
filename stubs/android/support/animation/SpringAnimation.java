// Stand-in for support-dynamic-animation 28.0.0 (android.support.animation), which no registry serves:
// animates a property towards the rest position of its SpringForce until it settles.
package android.support.animation;

public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {
    private SpringForce mSpring;
    private final float[] mState = new float[2];

    public <K> SpringAnimation(K object, FloatPropertyCompat<K> property, float finalPosition) {
        super(object, property);
        mSpring = new SpringForce(finalPosition);
    }

    public SpringForce getSpring() {
        return mSpring;
    }

    @Override
    public void start() {
        if (mSpring == null) {
            throw new UnsupportedOperationException("Incomplete SpringAnimation: Either final"
                    + " position or a spring force needs to be set.");
        }
        super.start();
    }

    @Override
    boolean updateValueAndVelocity(long deltaMs) {
        mState[0] = mValue;
        mState[1] = mVelocity;
        // The support library solves the spring in closed form for each frame, whereas this stub
        // integrates it in 1 ms steps, so values can differ slightly.
        mSpring.step(mState, deltaMs);
        mValue = mState[0];
        mVelocity = mState[1];
        float change = getMinimumVisibleChange();
        if (Math.abs(mVelocity) < change * 16f
                && Math.abs(mValue - mSpring.getFinalPosition()) < change * 0.75f) {
            mValue = mSpring.getFinalPosition();
            mVelocity = 0;
            return true;
        }
        return false;
    }
}
