/*
 * Stand-in for the PowerInfo (powersmarttv) ijkvideoview library, class
 * www.powersmarttv.com.ijkvideoview.IjkVideoView: a view that plays one stream URL. It plays through
 * the ijkplayer stand-in (tv.danmaku.ijk.media.player.IjkMediaPlayer), which decodes nothing: the
 * source is checked to open, then the listeners hear rendering start (audio and video); a source
 * that cannot be opened is reported as a needed retry (onRetryNeeded with the retry count). There is
 * no P2P engine here: the ps* settings are only kept. Recording fails (-1: no stream data), and a
 * screenshot succeeds only if the view's TextureView shows something.
 */
package www.powersmarttv.com.ijkvideoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Keeps one IjkMediaPlayer at a time. openVideo releases the old one and builds a new one with
 * start-on-prepared off, so playback begins at prepare only if start() has set startRequested. A
 * source that fails to open raises retryTime and reports it to every listener, while setVideoPath
 * and a successful prepare set it back to 0. Listener lists are copied before each loop, so a
 * listener may add others while it is being called. Screenshots run on the main looper after their
 * delay and are kept by task id until they run, are cancelled, or stopPlayback drops them.
 */
public class IjkVideoView extends FrameLayout {

    public interface IjkVideoViewListener {
        void onIAEvent(String eventJson);

        void onRetryNeeded(int retryTime);

        void onIjkplayerCompleted();

        void onAudioRenderingStart();

        void onRenderingStart();

        void onBufferingStart();

        void onBufferingEnd();

        void onBufferingUpdate(int percent);

        void onBitRateChanged(String bitRate);

        void onViewChangeEnd(Integer view);

        void onVolumeChanged(int volume);

        void onClosed();
    }

    private final TextureView textureView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IjkVideoViewListener> listeners = new ArrayList<>();
    private final SparseArray<Runnable> screenshotTasks = new SparseArray<>();
    private final SparseArray<IJKCallbacks.ScheduledScreenshotCallback> screenshotCallbacks = new SparseArray<>();
    private int nextTaskId = 1;

    private IjkMediaPlayer player;
    private String videoPath;
    private boolean startRequested;
    private int retryTime;
    private int psMode;
    private String psData;
    private int slot;
    private long demuxUptimeMillis;
    private int reconnect;
    private int backgroundMode;
    private boolean volumeCallbackOn;
    private short volumeCallbackInterval;

    public IjkVideoView(Context context) {
        super(context);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addIjkVideoViewListener(IjkVideoViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void psInitMode(int mode, String data) {
        psMode = mode;
        psData = data;
    }

    public void setPsdemux(int slot, long withUptimeMillis) {
        this.slot = slot;
        this.demuxUptimeMillis = withUptimeMillis;
    }

    /** Switches to another stream mode and URL; -1 for an empty URL. */
    public int setPSMode(int mode, String url) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        psMode = mode;
        if (!url.equals(videoPath)) {
            boolean wasStarted = startRequested;
            setVideoPath(url);
            if (wasStarted) {
                start();
            }
        }
        return 0;
    }

    public void setParams(int param, boolean enable) {
    }

    public void psReconnect(int enable) {
        reconnect = enable;
    }

    public void psSwitchVolumeChangeCallback(boolean on, short interval) {
        volumeCallbackOn = on;
        volumeCallbackInterval = interval;
    }

    /** 1 plays without showing video, 0 shows it again. */
    public void setBackground(int background) {
        backgroundMode = background;
        textureView.setVisibility(background == 0 ? VISIBLE : INVISIBLE);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        retryTime = 0;
        openVideo();
    }

    private void openVideo() {
        releasePlayer();
        if (videoPath == null) {
            return;
        }
        final IjkMediaPlayer newPlayer = new IjkMediaPlayer();
        newPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        newPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                retryTime = 0;
                if (startRequested) {
                    newPlayer.start();
                }
            }
        });
        newPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    for (IjkVideoViewListener listener : new ArrayList<>(listeners)) {
                        listener.onAudioRenderingStart();
                        listener.onRenderingStart();
                    }
                }
                return true;
            }
        });
        newPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                retryTime++;
                for (IjkVideoViewListener listener : new ArrayList<>(listeners)) {
                    listener.onRetryNeeded(retryTime);
                }
                return true;
            }
        });
        newPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                for (IjkVideoViewListener listener : new ArrayList<>(listeners)) {
                    listener.onIjkplayerCompleted();
                }
            }
        });
        try {
            newPlayer.setDataSource(videoPath);
            newPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            newPlayer.release();
            return;
        }
        player = newPlayer;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void start() {
        startRequested = true;
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        startRequested = false;
        if (player != null) {
            player.pause();
        }
    }

    /** Closes the stream but keeps its URL for resume(). */
    public void suspend() {
        releasePlayer();
    }

    public void resume() {
        if (player == null) {
            openVideo();
        }
    }

    public void stopPlayback() {
        startRequested = false;
        releasePlayer();
        for (int i = 0; i < screenshotTasks.size(); i++) {
            mainHandler.removeCallbacks(screenshotTasks.valueAt(i));
        }
        screenshotTasks.clear();
        screenshotCallbacks.clear();
        for (IjkVideoViewListener listener : new ArrayList<>(listeners)) {
            listener.onClosed();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The stream time played so far, in milliseconds. */
    public long getExtraTs() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /** enable 1 starts a recording, 0 stops it. No stream data exists here, so starting fails (-1). */
    public int record(int enable, String path, int flags, long durationSec, int mode) {
        return enable == 0 ? 0 : -1;
    }

    /** What the video texture shows now, or null while it has no surface. */
    public Bitmap getScreenShot() {
        return textureView.isAvailable() ? textureView.getBitmap() : null;
    }

    /** Takes a screenshot within withinMs and saves it as PNG at absPath; returns the task id. */
    public int scheduleScreenshot(long withinMs, final String absPath,
                                  final IJKCallbacks.ScheduledScreenshotCallback callback) {
        final int taskId = nextTaskId++;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                screenshotTasks.remove(taskId);
                screenshotCallbacks.remove(taskId);
                Bitmap bitmap = getScreenShot();
                if (bitmap == null) {
                    callback.onFail(taskId, new IllegalStateException("no video frame to capture"));
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(absPath)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    callback.onSuccess(taskId, absPath);
                } catch (IOException e) {
                    callback.onFail(taskId, e);
                }
            }
        };
        screenshotTasks.put(taskId, task);
        screenshotCallbacks.put(taskId, callback);
        mainHandler.postDelayed(task, Math.max(0, withinMs));
        return taskId;
    }

    public void cancelScheduledScreenshot(int taskId) {
        Runnable task = screenshotTasks.get(taskId);
        IJKCallbacks.ScheduledScreenshotCallback callback = screenshotCallbacks.get(taskId);
        if (task != null) {
            mainHandler.removeCallbacks(task);
            screenshotTasks.remove(taskId);
            screenshotCallbacks.remove(taskId);
            callback.onCancel(taskId);
        }
    }
}
