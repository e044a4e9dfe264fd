/*
 * Stand-in for the KSY (Kingsoft Cloud) media player SDK (com.ksyun.media:libksyplayer-java), class
 * com.ksyun.media.player.KSYMediaPlayer. It plays through the ijkplayer stand-in
 * (tv.danmaku.ijk.media.player.IjkMediaPlayer), which decodes nothing: it checks that the source can
 * be opened and reports prepared, started (info 3) or an error through the listeners set here.
 */
package com.ksyun.media.player;

import android.content.Context;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class KSYMediaPlayer implements IMediaPlayer {
    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private boolean autoPlay = true;
    private boolean logEnabled = true;
    private int videoRenderingState;

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private KSYMediaPlayer() {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                listener.onPrepared(KSYMediaPlayer.this);
            }
        });
    }

    /** Nothing is buffered, so no buffering update is ever reported. */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
                return listener.onError(KSYMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                listener.onCompletion(KSYMediaPlayer.this);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
                return listener.onInfo(KSYMediaPlayer.this, what, extra);
            }
        });
    }

    public void shouldAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The flag is only stored here and nothing reads it, while the KSY player uses it to turn its
     * own logging on or off.
     */
    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setVideoRenderingState(int state) {
        videoRenderingState = state;
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", autoPlay ? 1 : 0);
        player.prepareAsync();
    }

    public boolean isPlayable() {
        return player.isPlayable();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    /**
     * The accurate flag is ignored and every seek makes the same call, whereas the KSY player uses
     * it to choose an accurate seek over a faster, less exact one.
     */
    public void seekTo(long msec, boolean accurate) {
        player.seekTo(msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }
}
