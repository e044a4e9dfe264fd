// Stand-in for support-dynamic-animation 28.0.0 (android.support.animation), which no registry serves:
// a physics animation of one float property, driven frame by frame by android's Choreographer.
package android.support.animation;

import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;

public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    public abstract static class ViewProperty extends FloatPropertyCompat<View> {
        private ViewProperty(String name) {
            super(name);
        }
    }

    public static final ViewProperty TRANSLATION_X = new ViewProperty("translationX") {
        @Override public void setValue(View view, float value) { view.setTranslationX(value); }
        @Override public float getValue(View view) { return view.getTranslationX(); }
    };
    public static final ViewProperty TRANSLATION_Y = new ViewProperty("translationY") {
        @Override public void setValue(View view, float value) { view.setTranslationY(value); }
        @Override public float getValue(View view) { return view.getTranslationY(); }
    };
    public static final ViewProperty SCALE_X = new ViewProperty("scaleX") {
        @Override public void setValue(View view, float value) { view.setScaleX(value); }
        @Override public float getValue(View view) { return view.getScaleX(); }
    };
    public static final ViewProperty SCALE_Y = new ViewProperty("scaleY") {
        @Override public void setValue(View view, float value) { view.setScaleY(value); }
        @Override public float getValue(View view) { return view.getScaleY(); }
    };
    public static final ViewProperty ROTATION = new ViewProperty("rotation") {
        @Override public void setValue(View view, float value) { view.setRotation(value); }
        @Override public float getValue(View view) { return view.getRotation(); }
    };
    public static final ViewProperty ALPHA = new ViewProperty("alpha") {
        @Override public void setValue(View view, float value) { view.setAlpha(value); }
        @Override public float getValue(View view) { return view.getAlpha(); }
    };

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    final Object mTarget;
    final FloatPropertyCompat mProperty;
    float mValue;
    float mVelocity;
    boolean mStartValueIsSet;
    boolean mRunning;
    private long mLastFrameTime;
    private final ArrayList<OnAnimationEndListener> mEndListeners = new ArrayList<>();

    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mRunning) {
                return;
            }
            long now = frameTimeNanos / 1000000L;
            // In this stub the first frame advances by a fixed 16 ms and later gaps are capped at
            // 100 ms. In the support library the first frame only records the time and sets the
            // value, without a step, and no gap is capped.
            long delta = mLastFrameTime == 0 ? 16 : Math.min(now - mLastFrameTime, 100);
            mLastFrameTime = now;
            boolean finished = updateValueAndVelocity(Math.max(delta, 1));
            // The support library clamps the value to the animation's min and max values before
            // writing it; this stub has no such bounds and writes the value as computed.
            setPropertyValue(mValue);
            if (finished) {
                endAnimation(false);
            } else {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    <K> DynamicAnimation(K object, FloatPropertyCompat<K> property) {
        mTarget = object;
        mProperty = property;
    }

    @SuppressWarnings("unchecked")
    public T setStartValue(float startValue) {
        mValue = startValue;
        mStartValueIsSet = true;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setStartVelocity(float startVelocity) {
        mVelocity = startVelocity;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addEndListener(OnAnimationEndListener listener) {
        if (!mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
        return (T) this;
    }

    public void start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("Animations may only be started on the main thread");
        }
        if (mRunning) {
            return;
        }
        if (!mStartValueIsSet) {
            mValue = getPropertyValue();
        }
        mRunning = true;
        mLastFrameTime = 0;
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    public void cancel() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("Animations may only be canceled on the main thread");
        }
        if (mRunning) {
            endAnimation(true);
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    private void endAnimation(boolean canceled) {
        mRunning = false;
        mLastFrameTime = 0;
        mStartValueIsSet = false;
        Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        for (OnAnimationEndListener listener : new ArrayList<>(mEndListeners)) {
            listener.onAnimationEnd(this, canceled, mValue, mVelocity);
        }
    }

    @SuppressWarnings("unchecked")
    void setPropertyValue(float value) {
        mProperty.setValue(mTarget, value);
    }

    @SuppressWarnings("unchecked")
    float getPropertyValue() {
        return mProperty.getValue(mTarget);
    }

    /** Smallest change of the property that shows on screen; the end thresholds scale with it. */
    float getMinimumVisibleChange() {
        if (mProperty == ROTATION) {
            return 0.1f;
        }
        if (mProperty == ALPHA) {
            return 1f / 256;
        }
        if (mProperty == SCALE_X || mProperty == SCALE_Y) {
            return 1f / 500;
        }
        return 1f;
    }

    /** Advances by deltaMs; returns true when the animation has come to rest. */
    abstract boolean updateValueAndVelocity(long deltaMs);
}
