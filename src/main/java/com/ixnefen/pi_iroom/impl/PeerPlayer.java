/*
 * Plays one remote peer's stream in an IjkVideoView placed inside the shared TranscoderView. The
 * view is positioned from a UserWindow and configured from a PlayTarget. play, resume, mute and
 * pause drive the view. The native player reports through the IjkVideoView callbacks, which are
 * forwarded to a PlayerCallback. The view reports retry requests through onRetryNeeded. mute sets
 * paused, so a retry that arrives while muted is only flagged in needRestart. That flag is exposed
 * through isPlaying and cleared when pause reloads the stream. Recording and screenshots go
 * through the same view. stopPlay nulls the view, after which every method that touches the player
 * does nothing or returns its failure value.
 */
package com.ixnefen.pi_iroom.impl;

import android.os.Build;
import android.widget.FrameLayout;

import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Player2;
import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;
import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.CollectionUtils;
import com.ixnefen.pi_iroom.window.TranscoderView;
import com.ixnefen.pi_iroom.window.UserWindow;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import www.powersmarttv.com.ijkvideoview.IJKCallbacks;
import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class PeerPlayer implements Player2, IjkVideoView.IjkVideoViewListener {
    private static final int STATE_ZERO = 0;
    private static final int STATE_ONE = 1;
    private static final String TAG = "PeerPlayer";
    private final Logger2 logger;
    private final UiTaskRunner scheduler;
    private final TranscoderView windowContainer;
    private final PlayerCallback listener;

    private PlayTarget playTarget;
    private IjkVideoView player;

    /**
     * Set only by mute and cleared only by resume. It is volatile because the delayed retry
     * runnable reads it on the UI thread.
     */
    private volatile boolean paused;
    /**
     * True while a retry request is waiting because the player was muted. Reported by isPlaying
     * and cleared by pause.
     */
    private boolean needRestart;

    public PeerPlayer(Logger2 logger, UiTaskRunner scheduler, TranscoderView windowContainer, long withUptimeMillis, PlayTarget playTarget,
                      UserWindow window, PlayerCallback listener) {
        this.logger = logger;
        this.scheduler = scheduler;
        this.windowContainer = windowContainer;
        this.playTarget = playTarget;
        this.listener = listener;
        this.player = new IjkVideoView(windowContainer.getContext());
        // Global stream info always takes index 0 of the url and pzb_data lists. A null pzb entry
        // becomes an empty value through nullToEmpty.
        IjkMediaPlayer.psglobal_pzbcinfo(this.playTarget.getUrl().get(STATE_ZERO), CollectionUtils.nullToEmpty(this.playTarget.getPzb_data().get(STATE_ZERO)));
        // play_stream_mode is 1-based, so mode 2 selects index 1 of pzb_data. The target's lists
        // must hold at least that many entries.
        player.psInitMode(playTarget.getPlay_stream_mode(), CollectionUtils.nullToEmpty(this.playTarget.getPzb_data().get(playTarget.getPlay_stream_mode() - STATE_ONE)));
        this.logger.severe(TAG, "setPsdemux " + this.playTarget.getSlot() + " " + withUptimeMillis);
        player.setPsdemux(playTarget.getSlot(), withUptimeMillis);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(window.getWidth(), window.getHeight());
        layoutParams.topMargin = window.getTop();
        // setMarginStart exists only from API 17 on, so older devices fall back to a plain left
        // margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(window.getLeft());
        } else {
            layoutParams.leftMargin = window.getLeft();
        }
        this.windowContainer.addView(player);
        player.setLayoutParams(layoutParams);
        // The UserWindow is stored as the view's tag so the container can map this view back to
        // its window.
        player.setTag(window);
        player.setParams(STATE_ONE, true);
        String videoPath = currentUrl();
        // The listener is registered only when a URL exists. Without a path, none of the render,
        // retry or IA callbacks below are wired to this player.
        if (videoPath != null) {
            this.logger.severe(TAG, "setVideoPath " + videoPath);
            player.setVideoPath(videoPath);
            player.addIjkVideoViewListener(this);
        }
    }

    private synchronized String currentUrl() {
        // Uses the same 1-based mode-to-index rule as the constructor. For example, mode 1 reads
        // url.get(0).
        return playTarget.getUrl().get(playTarget.getPlay_stream_mode() - STATE_ONE);
    }

    private synchronized int defaultStreamMode() {
        return 2;
    }

    @Override
    public void onIAEvent(String errorJson) {
        listener.onIaEvent(playTarget, errorJson);
    }

    /**
     * While muted, the retry is only flagged. Otherwise the stream is reloaded through pause after
     * 2500 ms on the UI thread, and paused is checked again at that moment, since mute may have
     * happened in between.
     */
    public synchronized void onRetryNeeded(int retryTime) {
        logger.error(TAG, "onIJKNeedRetry " + retryTime + " " + currentUrl());
        if (paused) {
            needRestart = true;
        } else {
            scheduler.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (paused) {
                        needRestart = true;
                    } else {
                        pause();
                    }
                }
            }, 2500);
        }
    }

    @Override
    public void onIjkplayerCompleted() {
    }

    @Override
    public void onAudioRenderingStart() {
        listener.onReceiveAudio(playTarget);
        if (player != null) {
            // Turns on volume-change reporting from the view once audio is actually rendering. The
            // constant 256 is passed through as-is.
            player.psSwitchVolumeChangeCallback(true, (short) 256);
        }
    }

    @Override
    public void onRenderingStart() {
        listener.onReceiveVideo(playTarget);
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onBufferingUpdate(int i) {
    }

    @Override
    public void onBitRateChanged(String s) {

    }

    @Override
    public void onViewChangeEnd(Integer integer) {
    }

    @Override
    public void onVolumeChanged(int i) {
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void play() {
        logger.severe(TAG, "startPlay");
        if (player != null) {
            player.start();
        }
    }

    @Override
    public synchronized boolean isPlaying() {
        // Returns the pending-retry flag rather than playback state. It is true only after a retry
        // arrived while muted and before the next pause call.
        return needRestart;
    }

    @Override
    public synchronized void pause() {
        // The flag is cleared first, because this call performs the reload the pending retry asked
        // for.
        needRestart = false;
        logger.severe(TAG, "restart player " + currentUrl());
        if (player != null) {
            // Suspending and then resuming the view reloads the stream without removing the view
            // from the layout.
            player.suspend();
            player.resume();
        }
    }

    @Override
    public synchronized void resume() {
        paused = false;
        if (player != null) {
            // Undoes the background mode (1) that mute sets, before starting playback again.
            player.setBackground(0);
            player.start();
        }
    }

    @Override
    public synchronized void mute() {
        paused = true;
        if (player != null) {
            // Any running recording is stopped before the view is put into background mode and
            // paused.
            release();
            player.setBackground(STATE_ONE);
            player.pause();
        }
    }

    @Override
    public void reconnect(boolean enable) {
        // Passing false does nothing. Reconnection is only ever switched on here.
        if (player != null && enable) {
            player.psReconnect(STATE_ONE);
        }
    }

    @Override
    public void stopPlay(Action callbackAfterStop) {
        logger.severe(TAG, "stopPlay " + playTarget);
        if (player != null) {
            player.stopPlayback();
            // The view is removed only if it is still attached to this player's container.
            if (player.getParent().equals(windowContainer)) {
                windowContainer.removeView(player);
            }
            // Nulling the view turns later calls such as play, getPosition and record into no-ops
            // or failure values.
            player = null;
        }
        // The callback runs even when the player was already stopped, so stopping twice still
        // notifies the caller twice.
        callbackAfterStop.call();
    }

    @Override
    public synchronized long getPosition() {
        // Returns -1 once the player has been stopped.
        return player == null ? -1 : player.getExtraTs();
    }

    @Override
    public synchronized boolean startTimedRecord(String path, long durationsec, int mode) {
        // Success only when record returns 0. The first argument 1 starts recording, and release
        // passes 0 to end it.
        return player != null && 0 == player.record(STATE_ONE, path, 0, durationsec, mode);
    }

    @Override
    public synchronized boolean startRecord(String path) {
        // Same as the timed form with duration 0 and mode 0.
        return player != null && 0 == player.record(STATE_ONE, path, 0, 0, 0);
    }

    @Override
    public synchronized void release() {
        if (player != null) {
            player.record(0, "", 0, 0, 0);
        }
    }

    @Override
    public void updatePlayTarget(PlayTarget playTarget) {
        // The new target is kept even when the view is gone, so later logging and callbacks use
        // it.
        this.playTarget = playTarget;
        if (player != null) {
            int psMode = this.playTarget.getPlay_stream_mode();
            String url = this.playTarget.getUrl().get(this.playTarget.getPlay_stream_mode() - STATE_ONE);
            logger.severe(TAG, "setPSMode " + psMode + " " + url);
            // Switches the live view to the new mode and its URL using the 1-based index rule. The
            // result code is only logged.
            int setPSModeRet = player.setPSMode(psMode, url);
            logger.severe(TAG, "setPSMode result " + setPSModeRet);
        } else{
            logger.error(TAG, "updatePlayTarget player is null");
        }
    }

    @Override
    public int scheduleScreenshot(long withinMs, String absPath, ScheduledScreenshotCallback callback) {
        if (player == null) {
            logger.error(TAG, "scheduleScreenshot player is null");
            // -1 signals that no view exists. Otherwise the view's own task id is returned, and
            // later callbacks carry that same id.
            return -1;
        }
        return player.scheduleScreenshot(withinMs, absPath, new IJKCallbacks.ScheduledScreenshotCallback() {
            @Override
            public void onSuccess(int taskId, String realPath) {
                callback.onSuccess(taskId, realPath);
            }

            @Override
            public void onCancel(int taskId) {
                callback.onCancel(taskId);
            }

            @Override
            public void onFail(int taskId, Throwable throwable) {
                // The throwable is dropped, so the API callback only learns the task id of the
                // failure.
                callback.onFail(taskId);
            }
        });
    }

    @Override
    public synchronized void cancelScheduledScreenshot(int taskId) {
        if (player != null) {
            player.cancelScheduledScreenshot(taskId);
        } else {
            logger.error(TAG, "cancelScheduledScreenshot player is null");
        }
    }

    /**
     * May return null after stopPlay.
     */
    public synchronized IjkVideoView getPlayer() {
        return player;
    }
}
