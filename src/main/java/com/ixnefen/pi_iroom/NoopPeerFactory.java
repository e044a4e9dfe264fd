/*
 * Implements PlayerManager with methods that do no work. createPlayer and getWindowState return
 * null, while dispose, createTranscoder and toggleFullscreen have empty bodies. Only
 * isFullscreenSize has logic.
 */
package com.ixnefen.pi_iroom;

import android.view.ViewGroup;

import com.ixnefen.pi_iroom.api.Player2;
import com.ixnefen.pi_iroom.api.PlayerManager;
import com.ixnefen.pi_iroom.api.Pusher;
import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.WindowHost;

public class NoopPeerFactory implements PlayerManager {
    @Override
    public Player2 createPlayer(long pid, PlayTarget playTarget, UserWindow userWindow, Player2.PlayerCallback callback, UiTaskRunner uiTaskRunner) {
        return null;
    }

    @Override
    public void dispose() {

    }

    @Override
    public WindowHost getWindowState() {
        return null;
    }

    @Override
    public void createTranscoder(Pusher pusher, UserWindow sourceWindow) {

    }

    @Override
    public void toggleFullscreen(WindowHost windowHost, String wid, String uid) {

    }

    @Override
    public boolean isFullscreenSize(int width, int height) {
        // True only when both dimensions equal MATCH_PARENT; an explicit pixel size such as 1080
        // by 1920 gives false.
        return width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
