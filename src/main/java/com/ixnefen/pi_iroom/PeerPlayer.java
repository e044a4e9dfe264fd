/*
 * Pairs a PSiRoomBasePlayer with a PlayerState machine running idle, then establishing, then
 * established. startEstablishing begins playback through the state's call to startPlay. The first
 * rendering callback promotes the player to established, and resetToIdle stops playback from any
 * state. Every transition goes through one synchronized method that logs success or failure with
 * the peer's uid.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;

import com.ixnefen.pi_iroom.window.TranscoderView;
import com.ixnefen.pi_iroom.window.UserWindowManager;
import com.ixnefen.transcoder.PSLog;

/**
 * state machine:
 * <p>
 * STATE_ESTABLISHING  after startEstablishing
 * STATE_ESTABLISHED   start rendering
 */
class PeerPlayer extends PSiRoomBasePlayer {

    private static final String LOG_TAG = "PSiRoomPeerPlayer";

    private PlayerState state = new PlayerState(this);

    PeerPlayer(String sid, PeerInfo playParam, boolean isConf, Activity activity, TranscoderView mediaWindowView, PlayerCallback callback, UserWindowManager userWindowManager) {
        super(sid, 0L, playParam, isConf, activity, mediaWindowView, callback, userWindowManager);
    }

    /**
     * state change: idle -> establishing
     */
    boolean startEstablishing() {
        return switchState(PlayerState.STATE_IDLE, PlayerState.STATE_ESTABLISHING);
    }

    /**
     * Defers to the base check only while establishing or established; in idle it returns true
     * without consulting the base class.
     */
    @Override
    protected boolean checkPlayState() {
        switch (state.getState()) {
            case PlayerState.STATE_ESTABLISHING:
            case PlayerState.STATE_ESTABLISHED:
                return super.checkPlayState();
            default:
                return true;
        }
    }

    @Override
    public void onRenderingStart() {
        // Base handling runs first. The switch then fails, and only logs, if the player was not
        // establishing, for example on a second rendering start while already established.
        super.onRenderingStart();
        switchState(PlayerState.STATE_ESTABLISHING, PlayerState.STATE_ESTABLISHED);
    }

    void resetToIdle() {
        // Uses the current state as the expected state, so the from-check passes and enterIdle
        // calls stopPlay even when the player is already idle.
        switchState(state.getState(), PlayerState.STATE_IDLE);
    }

    /**
     * Synchronized on the player so concurrent callers cannot interleave transitions. The failure
     * log shows the state as it stood after the refused attempt.
     */
    private synchronized boolean switchState(int from, int to) {
        if (state.switchTo(from, to)) {
            PSLog.s(LOG_TAG, String.format("PSiRoomPlayer%s switchTo success from %s to %s"
                    , peerInfo.getUid(), PlayerState.stateName(from), PlayerState.stateName(to)));
            return true;
        } else {
            PSLog.s(LOG_TAG, String.format("PSiRoomPlayer%s switchTo fail mState %s from %s to %s", peerInfo.getUid(), state.getStateName()
                    , PlayerState.stateName(from), PlayerState.stateName(to)));
            return false;
        }
    }

    @VisibleForTesting
    int getState() {
        return state.getState();
    }

}
