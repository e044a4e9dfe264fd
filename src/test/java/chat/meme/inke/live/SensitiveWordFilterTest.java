/*
 * Checks a SensitiveWordFilter built from a fixed word set through findWords, contains and
 * replaceWords in its short and long modes. The shared filter holds "bad", "badword" and a
 * one-letter word. The prefix overlap between the first two decides what each mode reports.
 */
package chat.meme.inke.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class SensitiveWordFilterTest {

    private final SensitiveWordFilter filter =
            new SensitiveWordFilter(new HashSet<>(Arrays.asList("bad", "badword", "x")));

    @Test
    public void shortRuleStopsAtTheFirstWordLongRuleTakesTheLongest() {
        // In "a badword here" both words start at the same index. The short mode reports "bad",
        // and the long mode reports "badword" instead of both.
        assertEquals(Collections.singleton("bad"),
                filter.findWords("a badword here", SensitiveWordFilter.MODE_SHORT));
        assertEquals(Collections.singleton("badword"),
                filter.findWords("a badword here", SensitiveWordFilter.MODE_LONG));
    }

    @Test
    public void singleCharacterWordsNeverMatch() {
        // "x" is in the set, yet the sentence that starts with x does not match, while "bad" in
        // "so bad" does.
        assertFalse(filter.contains("x marks the spot", SensitiveWordFilter.MODE_LONG));
        assertTrue(filter.contains("so bad", SensitiveWordFilter.MODE_LONG));
    }

    @Test
    public void replaceWordsReplacesEveryOccurrence() {
        assertEquals("** and ** again",
                filter.replaceWords("bad and bad again", SensitiveWordFilter.MODE_SHORT, "**"));
    }

    @Test
    public void aListedWordWithAStarIsMaskedAsItIsWritten() {
        SensitiveWordFilter starred = new SensitiveWordFilter(new HashSet<>(Arrays.asList("f*ck")));
        // The star inside the listed word is matched as written, and the whole "f*ck" becomes
        // "**".
        assertEquals("oh ** it", starred.replaceWords("oh f*ck it", SensitiveWordFilter.MODE_SHORT, "**"));
    }
}
