/*
 * Caps edited text at maxBytes, counting a character below 0x80 as one byte and any other as two.
 */
package chat.meme.inke.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLengthInputFilter implements InputFilter {

    private final int maxBytes;

    public ByteLengthInputFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int bytes = 0;
        int index = 0;

        // Counts the kept destination text, skipping the range being replaced, and stops early
        // once over the limit.
        for (; bytes <= maxBytes && index < dest.length(); ++index) {
            if (index >= dstart && index < dend) continue;
            bytes += (dest.charAt(index) < 0x80) ? 1 : 2;
        }

        if (bytes > maxBytes) return "";

        for (index = start; bytes <= maxBytes && index < end; ++index) {
            bytes += (source.charAt(index) < 0x80) ? 1 : 2;
        }

        // The index ends one past the character that overflowed, so that character is dropped:
        // with limit 4, kept "ab" and source "cé", the result is "c".
        return source.subSequence(start, bytes > maxBytes ? index - 1 : index);
    }
}
