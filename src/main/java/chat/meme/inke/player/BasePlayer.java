/*
 * Shared base for the player implementations: it owns audio focus, headphone-unplug handling, the
 * state value reported to listeners and the main-thread progress ticker. Subclasses call the super
 * method first and then drive their engine. Focus callbacks and the noisy receiver route into the
 * virtual pause(), play() and setVolume(), so engine calls always happen in the subclass. The
 * progress handler exists only between reset() and release(), so reset() must run before progress
 * updates can be scheduled.
 */
package chat.meme.inke.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

/**
 * @hide
 */

public abstract class BasePlayer implements Player {

    private static final String TAG = "a";

    //失去音频焦点
    protected static final int FOCUS_NONE = 0;
    //音频焦点可以降低音量
    private static final int FOCUS_DUCK = 1;
    //获得音频焦点
    private static final int FOCUS_GAIN = 2;

    private static final float DUCK_VOLUME = 0.2f;
    private static final float FULL_VOLUME = 1.0f;

    /**
     * Maps each focus change onto audioFocusState, then applies it. On a transient loss it records
     * whether playback was running. keepFocusOnPause stays true just long enough for the pause()
     * inside applyFocusState to skip abandoning focus, so a later AUDIOFOCUS_GAIN comes back here
     * and applyFocusState resumes with play(). A permanent loss leaves keepFocusOnPause false, so
     * that pause gives focus up. Unknown codes reapply the unchanged state.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            audioFocusState = FOCUS_GAIN;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            audioFocusState = FOCUS_NONE;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            audioFocusState = FOCUS_NONE;
                            resumeOnFocus = isPlaying();
                            keepFocusOnPause = resumeOnFocus;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            audioFocusState = FOCUS_DUCK;
                            break;
                        default:
                            break;
                    }

                    applyFocusState();
                    // Cleared after applyFocusState so only the pause caused by this transient
                    // loss keeps focus; any later pause abandons it.
                    keepFocusOnPause = false;
                }
            };
    /**
     * Handles the OS intent when headphones/A2DP is disconnected
     */
    private final IntentFilter noisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Handles the OS intent when headphones/A2DP is disconnected
     */
    private final BroadcastReceiver noisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An unplug while already paused changes nothing; pause() also unregisters
                    // this receiver.
                    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                        if (isPlaying()) {
                            pause();
                        }
                    }
                }
            };
    private final AudioManager mAudioManager;
    /**
     * Reports the position and reposts itself every 500 ms, about two callbacks per second, until
     * stopProgressUpdates() removes it. Removing before posting keeps at most one pending copy, so
     * only one chain runs.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) {
                progressListener.onProgressChanged(getCurrentPos());
            }
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };
    protected final Context mContext;
    /**
     * 音频焦点状态，默认是无焦点
     */
    protected int audioFocusState = FOCUS_NONE;
    /**
     * 准备完毕标识
     */
    protected boolean prepared;
    /**
     * 用户设置的需要自动播放标识
     */
    protected boolean autoPlayEnabled;
    /**
     * 失去音频焦点后是否需要在获得焦点是继续播放
     */
    private boolean resumeOnFocus;
    private boolean keepFocusOnPause;
    /**
     * Guards both calls so each happens once; Context.unregisterReceiver throws for a receiver
     * that is not registered.
     */
    private boolean receiverRegistered;
    private OnProgressChangeListener progressListener;
    private OnPlaybackStateListener playbackStateListener;
    /**
     * use {@link Player#setOnPlaybackStateListener(OnPlaybackStateListener)} instead.
     */
    private OnPrepareListener prepareListener;
    private static final int PROGRESS_INTERVAL_MS = 500;
    /**
     * 是否自动播放，暂停时清除
     */
    protected boolean autoPlay;
    /**
     * Set by subclasses when play() is accepted and cleared by pause, stop, release and reset;
     * engine callbacks read it to decide whether to restart playback after preparing or buffering.
     */
    protected boolean playRequested = false;
    /**
     * -1 before any state is set and again after release(); it matches no PlayState value.
     */
    private int mState = -1;
    /**
     * Main-looper handler, created only by reset() and nulled by release(); without it progress
     * ticks are never scheduled.
     */
    private Handler mHandler;

    protected BasePlayer(Context context) {
        this.mContext = context;
        autoPlay = false;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void play() {
        requestAudioFocus();
        registerNoisyReceiver();
        applyFocusState();
    }

    @Override
    public void stop() {
        abandonAudioFocus();
        unregisterNoisyReceiver();
        playRequested = false;
        setState(PlayState.STOPPED);
        stopProgressUpdates();
    }

    @Override
    public void pause() {
        if (!keepFocusOnPause) {
            abandonAudioFocus();
        }
        unregisterNoisyReceiver();
        playRequested = false;
        autoPlay = false;
        setState(PlayState.PAUSED);
        stopProgressUpdates();
    }

    @Override
    public void release() {
        stopProgressUpdates();
        abandonAudioFocus();
        unregisterNoisyReceiver();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        progressListener = null;
        playRequested = false;
        // The state listener is kept, unlike the progress listener, so it is told about the -1
        // state.
        setState(-1);
    }

    @Override
    public void reset() {
        stopProgressUpdates();
        playRequested = false;
        setState(PlayState.PREPARED);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // autoPlay is the per-playback flag that pause() clears; autoPlayEnabled keeps the
        // caller's choice for reset().
        this.autoPlayEnabled = autoPlay;
    }

    @Override
    public void setDataSource(String path) {
        // Only clears the flag; it becomes true again in the engine's ready callback.
        prepared = false;
    }

    @Override
    public int getState() {
        return mState;
    }

    /**
     * 通知准备完毕监听器
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    protected void notifyPrepared() {
        if (prepareListener != null) {
            prepareListener.onPrepared();
        }
    }

    /**
     * Notifies on every call, even when the state is unchanged, so listeners can see repeated
     * values.
     */
    protected void setState(int state) {
        mState = state;
        updateState();
    }

    /**
     * 更新播放器状态
     */
    private void updateState() {
        if (playbackStateListener != null) {
            playbackStateListener.onPlaybackStateChanged(mState);
        }
    }

    /**
     * 请求获取音频焦点
     */
    private void requestAudioFocus() {
        // Requested on every play(); any result other than GRANTED counts as no focus, and
        // applyFocusState then pauses.
        int result = mAudioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = FOCUS_GAIN;
        } else {
            audioFocusState = FOCUS_NONE;
        }
    }

    /**
     * 获得音频焦点后应用焦点状态
     */
    private void applyFocusState() {
        // pause() here also unregisters the noisy receiver, and abandons focus unless a transient
        // loss is waiting to resume.
        if (audioFocusState == FOCUS_NONE) {
            // If we don't have audio focus and can't duck, we pause the playback.
            pause();
        } else {
            // Registers again after a regain or duck, since the transient-loss pause unregistered
            // it; the flag prevents a double registration.
            registerNoisyReceiver();
            float volume;
            if (audioFocusState == FOCUS_DUCK) {
                // We'll be relatively quiet
                volume = DUCK_VOLUME;
            } else {
                volume = FULL_VOLUME;
            }
            setVolume(volume);

            // If we were playing when we lost focus, we need to resume playing.
            if (resumeOnFocus) {
                // Cleared before play() because play() runs applyFocusState again; with the flag
                // still set it would recurse.
                resumeOnFocus = false;
                play();
            }
        }
    }

    /**
     * 放音频焦点
     */
    private void abandonAudioFocus() {
        // Focus is marked lost only when the system accepts the abandon; otherwise the old state
        // stays.
        int result = mAudioManager.abandonAudioFocus(audioFocusListener);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = FOCUS_NONE;
        }
    }

    private void registerNoisyReceiver() {
        if (!receiverRegistered) {
            mContext.registerReceiver(noisyReceiver, noisyIntentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Unregisters the receiver for headphone disconnection.
     */
    private void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            mContext.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void setOnProgressListener(OnProgressChangeListener l) {
        progressListener = l;
    }

    @Override
    public void setOnPlaybackStateListener(OnPlaybackStateListener l) {
        playbackStateListener = l;
    }

    @Override
    public void setOnPrepareListener(OnPrepareListener l) {
        prepareListener = l;
    }

    /**
     * The first report comes one interval after the call, not immediately. Without a listener any
     * pending tick is only removed, so a listener set later needs another start.
     */
    protected void startProgressUpdates() {
        if (mHandler == null) {
            return;
        }

        if (progressListener != null) {
            mHandler.removeCallbacks(progressRunnable);
            mHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);
        } else {
            mHandler.removeCallbacks(progressRunnable);
        }
    }

    protected void stopProgressUpdates() {
        if (mHandler != null) {
            mHandler.removeCallbacks(progressRunnable);
        }
    }
}
