/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media:ijkplayer-java, the build with the streaming app's
 * extra calls), class IjkMediaPlayer. It decodes and renders nothing. It takes a URL or file path,
 * checks on a worker thread that the source can be opened (the file exists, or a TCP connection to
 * the host and port succeeds), and then reports through the listeners the code sets, on the looper
 * of the thread that made it: prepared (message 1), started (info 3, rendering start; at once when
 * "start-on-prepared" is on, as by default), and an error (message 100) for a source that cannot be
 * opened. start/pause/stop/reset/release move its state; the position is the time spent playing.
 * The P2P globals (psglobal_*) and the sound effects have no engine behind them and only keep the
 * values they are given.
 */
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks playback as a state field guarded by the object's lock. setDataSource moves idle to
 * initialized, and prepareAsync moves it to preparing and starts a thread that checks the source;
 * the result comes back through eventHandler to onSourceChecked. prepareAsync, stop and reset each
 * bump generation, so a check that finishes after a later stop, reset or prepare is dropped. Every
 * event goes through dispatch, which hands a Message to the message listener first and then calls
 * the matching typed listener. The position is playedMs plus the stretch since playStartedAt, e.g.
 * 4000 ms banked plus 1500 ms since the last start gives 5500.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_UNKNOWN = 0;
    public static final int IJK_LOG_DEFAULT = 1;
    public static final int IJK_LOG_VERBOSE = 2;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_WARN = 5;
    public static final int IJK_LOG_ERROR = 6;
    public static final int IJK_LOG_FATAL = 7;
    public static final int IJK_LOG_SILENT = 8;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    static final int MEDIA_PREPARED = 1;
    static final int MEDIA_PLAYBACK_COMPLETE = 2;
    static final int MEDIA_ERROR = 100;
    static final int MEDIA_INFO = 200;

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_ERROR = 7;
    private static final int STATE_END = 8;

    private static int logLevel = IJK_LOG_DEFAULT;
    private static final Map<String, String> globals = new HashMap<>();

    public interface OnNativeInvokeListener {
        int CTRL_DID_TCP_OPEN = 0x20002;

        boolean onNativeInvoke(int what, Bundle args);
    }

    private final Handler eventHandler;
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnInkeMessageListener onInkeMessageListener;
    private volatile OnNativeInvokeListener onNativeInvokeListener;

    private int state = STATE_IDLE;
    private int generation;
    private String dataSource;
    private volatile String nodeIp;
    private Object display;
    private boolean looping;
    private boolean audioMute;
    private float volume = 1f;
    private float audioSpeed = 1f;
    private long playStartedAt;
    private long playedMs;
    private String audioDumpPath;
    private boolean audioDumping;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
    }

    /** The native libraries are not loaded: the stand-in has none. */
    public IjkMediaPlayer(IjkLibLoader libLoader) {
        this();
    }

    public IjkMediaPlayer(IjkLibLoader libLoader, int flags, long userData) {
        this();
    }

    // ---- process-wide settings ----

    public static void native_setLogLevel(int level) {
        // The level is only stored in a field, unlike ijkplayer, which passes it to its native
        // logger.
        logLevel = level;
    }

    public static void native_profileBegin(String libName) {
    }

    public static synchronized void psglobal_init(String workDir) {
        globals.put("workdir", workDir);
    }

    public static synchronized void psglobal_pdpinit(int mode) {
        globals.put("pdp", String.valueOf(mode));
    }

    public static synchronized void psglobal_refresh() {
        globals.put("refreshed", String.valueOf(SystemClock.elapsedRealtime()));
    }

    public static synchronized void psglobal_pzbcinfo(String url, String pzbData) {
        globals.put("pzbc:" + url, pzbData);
    }

    // ---- listeners ----

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnInkeMessageListener(OnInkeMessageListener listener) {
        onInkeMessageListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
    }

    // ---- options and output ----

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    private boolean startOnPrepared() {
        Object value = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        return value == null || !"0".equals(String.valueOf(value));
    }

    public void setDisplay(SurfaceHolder holder) {
        // The holder is only kept and nothing is drawn to it, unlike ijkplayer, which renders the
        // video onto this surface.
        display = holder;
    }

    public void setDisplay(Surface surface) {
        display = surface;
    }

    // ---- playback ----

    public synchronized void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("empty data source");
        }
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    public String getDataSource() {
        return dataSource;
    }

    public synchronized void prepareAsync() throws IllegalStateException {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        final int myGeneration = ++generation;
        final String source = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean opened = openSource(source);
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSourceChecked(myGeneration, opened);
                    }
                });
            }
        }, "IjkMediaPlayer-prepare").start();
    }

    /** True when the source can be opened: a readable file, or a host that accepts a TCP connection. */
    private boolean openSource(String source) {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(scheme == null ? source : uri.getPath());
            return file.isFile() && file.canRead();
        }
        int port = uri.getPort();
        if (port < 0) {
            if ("http".equals(scheme)) {
                port = 80;
            } else if ("https".equals(scheme)) {
                port = 443;
            } else if ("rtmp".equals(scheme)) {
                port = 1935;
            } else if ("rtsp".equals(scheme)) {
                port = 554;
            } else {
                return false;
            }
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        Socket socket = new Socket();
        try {
            InetAddress address = InetAddress.getByName(host);
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
            nodeIp = address.getHostAddress();
            OnNativeInvokeListener listener = onNativeInvokeListener;
            if (listener != null) {
                Bundle args = new Bundle();
                args.putString("ip", nodeIp);
                args.putInt("port", port);
                listener.onNativeInvoke(OnNativeInvokeListener.CTRL_DID_TCP_OPEN, args);
            }
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
        }
    }

    private void onSourceChecked(int checkGeneration, boolean opened) {
        synchronized (this) {
            if (checkGeneration != generation || state != STATE_PREPARING) {
                return;
            }
            state = opened ? STATE_PREPARED : STATE_ERROR;
        }
        if (!opened) {
            dispatch(MEDIA_ERROR, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO, null);
            return;
        }
        dispatch(MEDIA_PREPARED, 0, 0, null);
        if (startOnPrepared()) {
            start();
        }
    }

    private void dispatch(int what, int arg1, int arg2, Object obj) {
        OnInkeMessageListener inkeListener = onInkeMessageListener;
        if (inkeListener != null) {
            Message message = Message.obtain();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            inkeListener.onMessage(message, obj);
        }
        switch (what) {
            case MEDIA_PREPARED:
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(this);
                }
                break;
            case MEDIA_PLAYBACK_COMPLETE:
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(this);
                }
                break;
            case MEDIA_ERROR:
                boolean handled = onErrorListener != null && onErrorListener.onError(this, arg1, arg2);
                if (!handled && onCompletionListener != null) {
                    onCompletionListener.onCompletion(this);
                }
                break;
            case MEDIA_INFO:
                if (onInfoListener != null) {
                    onInfoListener.onInfo(this, arg1, arg2);
                }
                break;
            default:
                break;
        }
    }

    public void start() throws IllegalStateException {
        boolean firstStart;
        synchronized (this) {
            if (state == STATE_STARTED) {
                return;
            }
            if (state != STATE_PREPARED && state != STATE_PAUSED) {
                return;
            }
            firstStart = state == STATE_PREPARED;
            state = STATE_STARTED;
            playStartedAt = SystemClock.elapsedRealtime();
        }
        if (firstStart) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlaying()) {
                        dispatch(MEDIA_INFO, MEDIA_INFO_VIDEO_RENDERING_START, 0, null);
                    }
                }
            });
        }
    }

    public synchronized void pause() throws IllegalStateException {
        if (state == STATE_STARTED) {
            playedMs += SystemClock.elapsedRealtime() - playStartedAt;
            state = STATE_PAUSED;
        }
    }

    public synchronized void stop() throws IllegalStateException {
        if (state == STATE_STARTED) {
            playedMs += SystemClock.elapsedRealtime() - playStartedAt;
        }
        if (state != STATE_IDLE && state != STATE_END) {
            generation++;
            state = STATE_STOPPED;
        }
    }

    public synchronized void reset() {
        generation++;
        eventHandler.removeCallbacksAndMessages(null);
        options.clear();
        dataSource = null;
        playedMs = 0;
        state = STATE_IDLE;
    }

    public synchronized void release() {
        reset();
        state = STATE_END;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onInkeMessageListener = null;
        onNativeInvokeListener = null;
        display = null;
    }

    @Override
    public synchronized boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public synchronized boolean isPlayable() {
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED;
    }

    public synchronized void seekTo(long msec) throws IllegalStateException {
        // This only sets the reported position, because there is no stream to seek, unlike
        // ijkplayer, which seeks the media.
        playedMs = Math.max(0, msec);
        if (state == STATE_STARTED) {
            playStartedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized long getCurrentPosition() {
        long position = playedMs;
        if (state == STATE_STARTED) {
            position += SystemClock.elapsedRealtime() - playStartedAt;
        }
        return position;
    }

    /** Unknown (0): nothing is decoded, so no length is known. */
    public long getDuration() {
        return 0;
    }

    public void setLooping(boolean looping) {
        // The flag is only kept. This player never dispatches playback complete, so looping
        // changes nothing, whereas ijkplayer plays the source again from the start.
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // rightVolume is ignored and nothing is heard, unlike ijkplayer, which sets the left and
        // right channel volumes.
        volume = leftVolume;
    }

    /** The IP of the server that the source was opened from, or null before that. */
    public String getNodeIp() {
        return nodeIp;
    }

    // ---- calls of the app's player build ----

    public void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    public void setVolume_(float gain) {
        volume = gain;
    }

    public void setAudioSpeed(float speed) {
        audioSpeed = speed;
    }

    public void setAudioFade(int timeMs) {
        options.put("audio-fade", (long) timeMs);
    }

    public void setAudioGain(int gain) {
        options.put("audio-gain", (long) gain);
    }

    public void enableFilter(boolean enable) {
        options.put("filter", enable ? 1L : 0L);
    }

    public void setFilterType(String name, int value) {
        options.put("filter:" + name, (long) value);
    }

    public void enableVideoFadeOut(boolean enable) {
        options.put("video-fade-out", enable ? 1L : 0L);
    }

    /** Plays from a local file: sets it as the data source. */
    public void transform(String path) throws IllegalStateException {
        synchronized (this) {
            if (state != STATE_IDLE) {
                reset();
            }
        }
        try {
            setDataSource(path);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays a cached copy: the path becomes the data source; param is kept as an option. */
    public void playCache(String path, String param) throws IllegalStateException {
        options.put("cache-param", param);
        transform(path);
    }

    /** Position to start from, in milliseconds. */
    public void startPlayTime(long timeMs) {
        seekTo(timeMs);
    }

    public void setPlayerCachePreload(String url, long preloadTimeMs) {
        options.put("preload:" + url, preloadTimeMs);
    }

    public void stopPlayerCachePreload() {
        options.keySet().removeIf(key -> key.startsWith("preload:"));
    }

    /** Returns 0 when the dump file's folder exists, -1 otherwise. */
    public int setAudioDumpPath(String path) {
        File parent = path == null ? null : new File(path).getAbsoluteFile().getParentFile();
        if (parent == null || !parent.isDirectory()) {
            return -1;
        }
        audioDumpPath = path;
        return 0;
    }

    /** Starts an (empty: nothing is decoded) audio dump file; -1 when no dump path is set. */
    public int setAudioDumpStart() {
        if (audioDumpPath == null) {
            return -1;
        }
        try {
            new FileOutputStream(audioDumpPath).close();
        } catch (IOException e) {
            return -1;
        }
        audioDumping = true;
        return 0;
    }

    public int setAudioDumpStop() {
        if (!audioDumping) {
            return -1;
        }
        audioDumping = false;
        return 0;
    }
}
