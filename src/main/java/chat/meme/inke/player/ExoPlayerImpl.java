/*
 * Drives an ExoPlayer instance behind the Player interface. setDataSource() builds a media source,
 * and play() or prepareAsync() hands it to the engine; the engine's state callbacks then set
 * prepared, translate its states into PlayState values and call play() again once ready if
 * playback is wanted. playWhenReady doubles as the playing flag, and a position saved on error
 * lets a later play() from the idle state re-prepare and seek back.
 */
package chat.meme.inke.player;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * exo player
 */
public class ExoPlayerImpl extends BasePlayer {

    private static final String TAG = "b";
    private final ExoEventListener eventListener;
    private final SimpleExoPlayer exoPlayer;
    private MediaSource mediaSource;
    /**
     * Saved in onPlayerError; play() seeks to it after re-preparing from idle. reset() and
     * release() zero it.
     */
    private long lastPosition;

    protected ExoPlayerImpl(Context context) {
        super(context);
        exoPlayer = new SimpleExoPlayer.Builder(context).build();
        eventListener = new ExoEventListener();
        exoPlayer.addListener(eventListener);
    }

    @Override
    public void reset() {
        super.reset();
        lastPosition = 0;
        // stop(true) resets the engine; playWhenReady is then seeded from the caller's lasting
        // auto-play setting.
        exoPlayer.stop(true);
        exoPlayer.setPlayWhenReady(autoPlayEnabled);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        super.setAutoPlay(autoPlay);
        exoPlayer.setPlayWhenReady(autoPlay);
    }

    @Override
    public void setDataSource(String path) {
        super.setDataSource(path);
        // Only builds the source; nothing loads until prepareAsync() or play(). A URI inferred as
        // neither HLS nor other makes createMediaSource throw.
        mediaSource = createMediaSource(Uri.parse(path), null);
    }

    @Override
    public void play() {
        super.play();
        // A refused focus request has already paused the player in super.play().
        if (audioFocusState == FOCUS_NONE) {
            return;
        }
        // Set before preparing so the READY callback starts playback: an unprepared player goes
        // play(), prepareAsync(), BUFFERING, READY with playRequested true, STARTED, then play()
        // again, which now sets playWhenReady.
        playRequested = true;
        if (prepared) {
            if (!exoPlayer.getPlayWhenReady()) {
                setState(PlayState.STARTED);
                startProgressUpdates();
                exoPlayer.setPlayWhenReady(true);
            } else {
                startProgressUpdates();
            }
            //when the play state is idle, and prepare async
            if (exoPlayer.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_IDLE) {
                // Idle while prepared occurs after stop() or an error; the source is prepared
                // again and the seek restores lastPosition.
                prepareAsync();
                exoPlayer.seekTo(lastPosition);
            }
        } else {
            prepareAsync();
        }
    }

    @Override
    public void stop() {
        super.stop();
        exoPlayer.stop();
    }

    @Override
    public void pause() {
        super.pause();
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void release() {
        super.release();
        lastPosition = 0;
        if (exoPlayer != null) {
            exoPlayer.release();
            if (eventListener != null) {
                exoPlayer.removeListener(eventListener);
            }
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void prepareAsync() {
        if (mediaSource != null) {
            exoPlayer.prepare(mediaSource);
        }
    }

    @Override
    public void seekTo(long msec) {
        exoPlayer.seekTo(msec);
        // Playback continues after the seek only if play() was requested and not undone since; a
        // seek while paused stays paused.
        exoPlayer.setPlayWhenReady(playRequested);
    }

    @Override
    public long getCurrentPos() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return exoPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // playWhenReady is true while buffering or preparing after play() too, so the focus
        // listener and noisy receiver treat those phases as playing.
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public void setVolume(float volume) {
        exoPlayer.setVolume(volume);
    }

    private MediaSource createMediaSource(Uri uri, @Nullable String overrideExtension) {
        // setDataSource passes no extension, so detection uses the URI alone; a path ending in
        // .m3u8 becomes HLS, one ending in .mp4 TYPE_OTHER.
        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            // HLS
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(createDataSourceFactory())
                        .setPlaylistParserFactory(new DefaultHlsPlaylistParserFactory())
                        .createMediaSource(uri);
            // other containers
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(createDataSourceFactory()).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private DataSource.Factory createDataSourceFactory() {
        // Local file, asset and content URIs are served directly; network URIs go through the HTTP
        // factory.
        return new DefaultDataSourceFactory(mContext, createHttpDataSourceFactory());
    }

    private HttpDataSource.Factory createHttpDataSourceFactory() {
        // HTTP requests carry "SampleApp" as the user agent.
        return new DefaultHttpDataSourceFactory("SampleApp");
    }

    private class ExoEventListener implements com.google.android.exoplayer2.Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // do nothing, just not need it.
        }

        @Override
        public void onPlayerStateChanged(boolean state, int playbackState) {
            switch (playbackState) {
                case com.google.android.exoplayer2.Player.STATE_ENDED:
                    setState(PlayState.COMPLETED);
                    break;
                case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                    setState(PlayState.BUFFERING);
                    break;
                case com.google.android.exoplayer2.Player.STATE_IDLE:
                    setState(PlayState.IDLE);
                    break;
                case com.google.android.exoplayer2.Player.STATE_READY:
                    prepared = true;
                    // state is ExoPlayer's playWhenReady. READY fires again after each rebuffer,
                    // so this branch reruns play() whenever playback should continue; play() flips
                    // playWhenReady only when false, so the READY event that follows does not
                    // loop.
                    boolean ready = playRequested || state;
                    setState(ready ? PlayState.PREPARED_READY : PlayState.PAUSED);
                    notifyPrepared();
                    if (ready) {
                        setState(PlayState.STARTED);
                        play();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // nothing to do.
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Saved before the state changes so a later play() from idle can resume here.
            lastPosition = exoPlayer.getCurrentPosition();
            playRequested = false;
            stopProgressUpdates();
            setState(PlayState.ERROR);
            if (e != null) {
                e.printStackTrace();
            }
        }

        private boolean isBehindLiveWindow(ExoPlaybackException e) {
            if (e.type != ExoPlaybackException.TYPE_SOURCE) {
                return false;
            }
            Throwable cause = e.getSourceException();
            while (cause != null) {
                if (cause instanceof BehindLiveWindowException) {
                    return true;
                }
                cause = cause.getCause();
            }
            return false;
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // nothing to do.
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            // nothing to do.
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // do nothing, just not need it.
        }

        @Override
        public void onSeekProcessed() {
            // Do nothing.
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            // nothing to do.
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // nothing to do.
        }
    }
}
