/*
 * Builds a Player by type: KSY_TYPE gives a KsyPlayerImpl, and every other value, EXO_TYPE
 * included, gives an ExoPlayerImpl.
 */
package chat.meme.inke.player;

import android.content.Context;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放器工厂
 */

public class PlayerFactory {

    public static final int KSY_TYPE = 1;
    public static final int EXO_TYPE = 2;

    /**
     * method for create player.
     *
     * @param context context
     * @param type player type. ksy or exoplayer
     * @return Player
     */
    public static Player createPlayer(Context context, @PlayImpl int type) {
        Player player;
        switch (type) {
            // default matches only when no case label does, whatever its position, so unknown
            // types fall back to ExoPlayerImpl.
            default:
                player = new ExoPlayerImpl(context);
                break;
            case KSY_TYPE:
                player = new KsyPlayerImpl(context);
                break;
            case EXO_TYPE:
                player = new ExoPlayerImpl(context);
                break;
        }
        return player;
    }


    /**
     * Source-retained IntDef, so lint flags createPlayer arguments other than the two constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({KSY_TYPE, EXO_TYPE})
    public @interface PlayImpl {
    }
}
