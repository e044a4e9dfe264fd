// Stand-in for support-dynamic-animation 28.0.0 (android.support.animation), which no registry serves:
// a named float property that an animation reads and writes on an object.
package android.support.animation;

public abstract class FloatPropertyCompat<T> {
    final String mPropertyName;

    public FloatPropertyCompat(String name) {
        mPropertyName = name;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);
}
