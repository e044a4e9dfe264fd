// Stand-in for support-dynamic-animation 28.0.0 (android.support.animation), which no registry serves:
// the spring (stiffness, damping ratio, rest position) that a SpringAnimation follows.
package android.support.animation;

public final class SpringForce {
    public static final float STIFFNESS_LOW = 200f;
    public static final float DAMPING_RATIO_LOW_BOUNCY = 0.75f;

    private float mStiffness = 1500f;
    private float mDampingRatio = 0.5f;
    float mFinalPosition;

    public SpringForce(float finalPosition) {
        mFinalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        mStiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        mDampingRatio = dampingRatio;
        return this;
    }

    float getFinalPosition() {
        return mFinalPosition;
    }

    /**
     * Advances position and velocity by dtMs with unit mass: a = -k (x - rest) - c v, c = 2 zeta sqrt(k).
     * Small semi-implicit Euler steps keep stiff springs stable. Returns {position, velocity}.
     */
    void step(float[] state, long dtMs) {
        double x = state[0] - mFinalPosition;
        double v = state[1];
        double k = mStiffness;
        double c = 2 * mDampingRatio * Math.sqrt(k);
        double h = 0.001;
        for (long i = 0; i < dtMs; i++) {
            double a = -k * x - c * v;
            v += a * h;
            x += v * h;
        }
        state[0] = (float) (x + mFinalPosition);
        state[1] = (float) v;
    }
}
