/*
 * Null-safe emptiness and content-equality checks for any CharSequence, with no Android
 * dependency.
 */
package com.ixnefen.pi_iroom.utils;

/**
 * Plain-Java string checks (the android.text.TextUtils calls the SDK's portable code needs).
 */
public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Two nulls are equal, and null against non-null is not; two Strings use String.equals, any
     * other pair of the same length is compared char by char, so "ab" equals a StringBuilder
     * holding "ab".
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a != null && b != null && a.length() == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            }
            for (int i = 0; i < a.length(); i++) {
                if (a.charAt(i) != b.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
