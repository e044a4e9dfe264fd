/*
 * Holds two values and compares pairs by value, null-safe on each side, so a pair can serve as a
 * map key or set element.
 */
package com.ixnefen.pi_iroom.aosp;

/**
 * Plain-Java copy of android.util.Pair for the SDK's portable code.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A a, B b) {
        return new Pair<A, B>(a, b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return (p.first == null ? first == null : p.first.equals(first))
                && (p.second == null ? second == null : p.second.equals(second));
    }

    @Override
    public int hashCode() {
        // A null member counts as 0, so Pair(null, null) hashes to 0, and because of XOR, swapping
        // two members with equal hashes gives the same hash.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
