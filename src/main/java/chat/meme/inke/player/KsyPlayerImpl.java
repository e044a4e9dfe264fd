/*
 * Adapts a KSYMediaPlayer to the Player interface. The constructor runs reset(), so the progress
 * handler and engine listeners exist from the start. play() starts the engine only after
 * onPrepared has set prepared; before that it just logs a warning, so prepareAsync() must come
 * first. Prepare, buffering, info, error and completion callbacks turn engine events into
 * PlayState values and restart play() when auto-play or an earlier play request is pending.
 */
package chat.meme.inke.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;

/**
 * 金山云播放端的实现
 */

public class KsyPlayerImpl extends BasePlayer {

    private static final String TAG = "KSPlayerImpl";
    private final KSYMediaPlayer ksyPlayer;

    public KsyPlayerImpl(@NonNull Context context) {
        super(context);
        ksyPlayer = new KSYMediaPlayer.Builder(context).build();
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        ksyPlayer.reset();
        // Uses the lasting setting, since pause() may have cleared autoPlay.
        ksyPlayer.shouldAutoPlay(autoPlayEnabled);
        stopProgressUpdates();
        ksyPlayer.setLogEnabled(false);
        ksyPlayer.setVideoRenderingState(0);
        // A new listener object is attached on every reset, after the engine reset.
        setPlayerListeners();
    }

    private void setPlayerListeners() {
        KsyPlayerListener listener = new KsyPlayerListener();
        ksyPlayer.setOnPreparedListener(listener);
        ksyPlayer.setOnBufferingUpdateListener(listener);
        ksyPlayer.setOnErrorListener(listener);
        ksyPlayer.setOnCompletionListener(listener);
        ksyPlayer.setOnInfoListener(listener);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        super.setAutoPlay(autoPlay);
        ksyPlayer.shouldAutoPlay(autoPlay);
    }

    @Override
    public void setDataSource(String path) {
        super.setDataSource(path);
        try {
            ksyPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            // prepared stays false from super.setDataSource, so a later play() only logs.
            setState(PlayState.ERROR);
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void prepareAsync() {
        setState(PlayState.PREPARING);
        ksyPlayer.prepareAsync();

    }

    @Override
    public void play() {
        super.play();
        // A refused focus request has already paused the player in super.play().
        if (audioFocusState == FOCUS_NONE) {
            return;
        }
        if (prepared) {
            // Set only when prepared, unlike in ExoPlayerImpl, so a play() before preparing is not
            // remembered.
            playRequested = true;
            // If the engine is already playing or not playable, only the progress ticker is
            // restarted.
            if (ksyPlayer.isPlayable() && !ksyPlayer.isPlaying()) {
                startProgressUpdates();
                setState(PlayState.STARTED);
                ksyPlayer.start();
            } else {
                startProgressUpdates();
            }
        } else {
            Log.w(TAG, "play(): \u8001\u54e5!\u6ca1\u6709prepare\u54e6");
        }
    }

    @Override
    public void pause() {
        super.pause();
        ksyPlayer.pause();
    }

    @Override
    public void stop() {
        super.stop();
        ksyPlayer.stop();
    }

    @Override
    public void seekTo(long msec) {
        ksyPlayer.seekTo(msec, true);
    }

    @Override
    public long getCurrentPos() {
        return ksyPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return ksyPlayer.getDuration();
    }

    @Override
    public void release() {
        super.release();
        ksyPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return ksyPlayer != null && ksyPlayer.isPlaying();
    }

    @Override
    public void setVolume(float volume) {
        if (ksyPlayer != null) {
            ksyPlayer.setVolume(volume, volume);
        }
    }

    class KsyPlayerListener implements IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnBufferingUpdateListener,
            IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnInfoListener {

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            setState(PlayState.PREPARED_READY);
            prepared = true;
            notifyPrepared();
            // pause() clears autoPlay, so pausing before preparation finishes cancels the
            // automatic start.
            if (autoPlay) {
                play();
            }
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            // i is the buffered percentage: 40 reports BUFFERING, while 100 leaves the state
            // alone.
            if (i < 100) {
                setState(PlayState.BUFFERING);
            }
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            setState(PlayState.ERROR);
            stopProgressUpdates();
            return true;
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            playRequested = false;
            setState(PlayState.COMPLETED);
            stopProgressUpdates();
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            switch (i) {
                // buffering started
                case 701:
                    stopProgressUpdates();
                    break;
                // audio / video rendering started
                case 10002:
                case 3:
                    setState(PlayState.STARTED);
                    break;
                // buffering ended
                case 702:
                    // After a rebuffer the state first shows whether the engine is playing, then
                    // becomes STARTED and play() restarts the ticker if playback was requested or
                    // auto-play is still set.
                    setState(!iMediaPlayer.isPlaying() ? PlayState.PAUSED : PlayState.PREPARED_READY);
                    if (playRequested || autoPlay) {
                        setState(PlayState.STARTED);
                        play();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
