/*
 * Owns the full-screen TranscoderView that hosts every peer's video, together with the
 * UserWindowManager that tracks window positions. The constructor builds both, links them, adds
 * the initial windows and inserts the container into the app's root layout. createPlayer then
 * places each PeerPlayer's view into that container. createTranscoder hands the same container to
 * the local transcoder. dispose removes the container and clears attached, after which
 * isFullscreenSize always reports false.
 */
package com.ixnefen.pi_iroom.impl;

import android.view.ViewGroup;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Player2;
import com.ixnefen.pi_iroom.api.PlayerManager;
import com.ixnefen.pi_iroom.api.Pusher;
import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.window.TranscoderView;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowManager;
import com.ixnefen.pi_iroom.window.WindowBinder;
import com.ixnefen.pi_iroom.window.WindowHost;

public class PeerViewManager implements PlayerManager {
    private final Logger2 logger;
    private final PIiRoom.LayoutConfig layoutConfig;
    private final UserWindowManager userWindowManager;
    private final TranscoderView windowContainer;
    private final AndroidTranscoder transcoderProvider;
    private volatile boolean attached;

    public PeerViewManager(Logger2 logger, PIiRoom.LayoutConfig layoutConfig, AndroidTranscoder transcoderProvider,
                           PIiRoomShared.PeerCallback callback) {
        this.logger = logger;
        this.layoutConfig = layoutConfig;
        // The window manager gets this object as its player manager, so window changes can reach
        // player and transcoder creation.
        this.userWindowManager = new UserWindowManager(this.logger, layoutConfig.userWindowUpdateListener(), this, callback);
        this.windowContainer = new TranscoderView(this.layoutConfig.activity(), userWindowManager, layoutConfig.dragDistanceThreshold(),
                layoutConfig.pressTimeThreshold(), layoutConfig.draggable());
        this.transcoderProvider = transcoderProvider;

        // The container must be set before addWindows so the initial windows have a view to lay
        // out in.
        this.userWindowManager.setContainer(windowContainer);
        this.userWindowManager.addWindows(layoutConfig.initWindows());
        // window container is full view
        windowContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Inserted at index 0, so the container sits below the root layout's existing children.
        layoutConfig.rootLayout().addView(windowContainer, 0);
        attached = true;
    }

    @Override
    public WindowHost getWindowState() {
        return userWindowManager;
    }

    @Override
    public void createTranscoder(Pusher pusher, UserWindow localWindow) {
        ((AndroidTranscoder) pusher).initTranscoder(windowContainer, localWindow);
    }

    @Override
    public Player2 createPlayer(long withUptimeMillis, PlayTarget playTarget, UserWindow userWindow, Player2.PlayerCallback listener,
                                UiTaskRunner settings) {
        // The new player adds its own video view to the shared container.
        return new PeerPlayer(logger, settings, windowContainer, withUptimeMillis, playTarget, userWindow, listener);
    }

    @Override
    public boolean isFullscreenSize(int width, int height) {
        // For example, with a 1920x1080 container, (1920, 1080) and (-1, -1) both count as full
        // screen, while (960, 540) does not. Nothing counts as full screen after dispose.
        return attached && ((width == windowContainer.getWidth() && height == windowContainer.getHeight()) || (width == -1 && height == -1));
    }

    @Override
    public void toggleFullscreen(WindowHost layoutState, String target1, String target2) {
        // The layout state must be the UserWindowManager this class hands out. The current
        // transcoder, which may be null, is passed along so the local preview can be resized too.
        WindowBinder.toggleFullscreen(this, (UserWindowManager) layoutState, windowContainer, target1, transcoderProvider.getTranscoder(), target2);
    }

    @Override
    public void dispose() {
        // The flag is cleared before removal so isFullscreenSize stops matching straight away.
        attached = false;
        layoutConfig.rootLayout().removeView(windowContainer);
    }
}
