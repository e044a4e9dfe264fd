/*
 * Holds a mode, level and size triple, each set once by the constructor; size is annotated to be
 * at least 1.
 */
package chat.meme.inke.moments.publish;

import android.support.annotation.Size;

public class MediaSpec {

    public int mode;

    public int level;

    @Size(min = 1)
    public int size;

    public MediaSpec(int mode, int level, int size) {
        this.mode = mode;
        this.level = level;
        this.size = size;
    }
}
