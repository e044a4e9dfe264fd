package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ixnefen.pi_iroom.window.TranscoderView;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowManager;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

/**
 * Player of one peer in the previous room API: startPlay shows the peer's stream in an
 * IjkVideoView at the peer's window of the container, stopPlay takes it away. The callback hears
 * when the first frame renders.
 */
abstract class PSiRoomBasePlayer {

    interface PlayerCallback {
        void onRenderingStart(String sid, String uid);
    }

    protected final String sid;
    protected final long startUptimeMillis;
    protected final PeerInfo peerInfo;
    protected final boolean isConf;
    private final Activity activity;
    private final TranscoderView container;
    private final PlayerCallback callback;
    private final UserWindowManager windowManager;
    private IjkVideoView view;
    private boolean rendering;

    PSiRoomBasePlayer(String sid, long startUptimeMillis, PeerInfo peerInfo, boolean isConf, Activity activity,
                      TranscoderView container, PlayerCallback callback, UserWindowManager windowManager) {
        this.sid = sid;
        this.startUptimeMillis = startUptimeMillis;
        this.peerInfo = peerInfo;
        this.isConf = isConf;
        this.activity = activity;
        this.container = container;
        this.callback = callback;
        this.windowManager = windowManager;
    }

    void startPlay() {
        UserWindow window = windowManager.findWindow(peerInfo.getUid());
        view = new IjkVideoView(activity);
        if (window != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(window.getWidth(), window.getHeight());
            params.leftMargin = window.getLeft();
            params.topMargin = window.getTop();
            view.setLayoutParams(params);
            view.setTag(window);
        }
        container.addView(view);
        rendering = false;
        view.setVideoPath(peerInfo.getUrl());
        view.start();
    }

    void stopPlay() {
        if (view != null) {
            view.stopPlayback();
            container.removeView(view);
            view = null;
        }
        rendering = false;
    }

    /**
     * True while the stream plays (or before its first frame, while it may still come).
     */
    protected boolean checkPlayState() {
        return view != null && (!rendering || view.isPlaying());
    }

    public void onRenderingStart() {
        rendering = true;
        if (callback != null) {
            callback.onRenderingStart(sid, peerInfo.getUid());
        }
    }
}
