/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media:ijkplayer-java, the build with the streaming app's
 * message listener), interface IMediaPlayer: the player's codes and listeners.
 */
package tv.danmaku.ijk.media.player;

import android.os.Message;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_IO = -1004;

    boolean isPlaying();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Every player message (Message.what: 1 prepared, 2 completed, 5 video size, 100 error,
     * 200 info with arg1 the info code), as the player posts it.
     */
    interface OnInkeMessageListener {
        void onMessage(Message message, Object extra);
    }
}
