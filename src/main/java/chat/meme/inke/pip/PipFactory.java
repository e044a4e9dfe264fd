/*
 * Maps a picture-in-picture type code to a concrete panel. Only TYPE_RADIO yields a panel, which
 * is built from the context, the stream id and the cover URL.
 */
package chat.meme.inke.pip;

import android.content.Context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 画中画工厂
 */
public class PipFactory {
    public static final int TYPE_RADIO = 1;
    public static final int TYPE_ALT = 2;

    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PipType {
        int TYPE_RADIO = 1;
        int TYPE_ALT = 2;
    }

    public static PipPanel createPanel(Context ctx, @PipType int type, long streamId, String cover) {
        switch (type) {
            case TYPE_RADIO:
                return new RadioPipPanel(ctx, streamId, cover);

            case TYPE_ALT:
            // TYPE_ALT and any unrecognised code fall through to here and get null.
            default:
                return null;
        }
    }
}
