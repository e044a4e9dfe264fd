/*
 * Null-tolerant text checks: isEmpty and isNotEmpty test length only, so "  " counts as not empty,
 * whereas isValid trims first and rejects it.
 */
package chat.meme.inke.inkelog;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Holds something besides white space.
     */
    public static boolean isValid(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }
}
