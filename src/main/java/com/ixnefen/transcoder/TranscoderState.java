/*
 * Guards the transcoder's lifecycle state, allowing moves only along a fixed transition table and
 * logging every attempt. Lifecycle changes and the auto-stream flag go through synchronized
 * methods. playerState is a volatile value fed in through setPlayerState, and it is read only when
 * STARTED tries to jump straight to STREAMING.
 */
package com.ixnefen.transcoder;

public class TranscoderState {
    public static final int DESTROYED = -1;
    public static final int IDLE = 0;
    public static final int STARTED = 1;
    public static final int PREVIEWING = 2;
    public static final int STREAMING = 3;
    public static final int BACKGROUND_STREAMING = 4;

    private static final String TAG = "TranscoderState";
    /**
     * Always begins at IDLE, whatever the constructor receives.
     */
    private int state = IDLE;
    /**
     * Written without the lock by setPlayerState and read under it by changeState; volatile makes
     * each write visible to that read.
     */
    private volatile int playerState;
    /**
     * Consumed only by a STARTED to PREVIEWING request; until then it stays set.
     */
    private boolean autoStreamPending;

    /**
     * The argument seeds playerState, not the lifecycle state.
     */
    public TranscoderState(int state) {
        this.playerState = state;
    }

    public void setPlayerState(int state) {
        playerState = state;
    }

    public synchronized void enableAutoStream() {
        autoStreamPending = true;
    }

    /**
     * Passes the current state as the expected one, so the from-state check always passes and only
     * the transition table can refuse.
     */
    public synchronized boolean advanceTo(int newState) {
        return changeState(state, newState);
    }

    public synchronized boolean changeState(int oldState, int newState) {
        PSLog.s(TAG, "change from " + stateName(oldState) + " to " + stateName(newState)
                + " at " + stateName(state));
        // Refuses when the caller's idea of the current state is stale, before the table is
        // consulted.
        if (state != oldState) {
            PSLog.e(TAG, "change state fail: wrong from state");
            return false;
        }
        switch (state) {
            case IDLE:
                if (newState == DESTROYED || newState == STARTED) {
                    state = newState;
                    return true;
                }
                PSLog.e(TAG, "change state fail: wrong to state");
                return false;
            case STARTED:
                switch (newState) {
                    case IDLE:
                        state = newState;
                        return true;
                    case PREVIEWING:
                        // a pending auto-stream request skips PREVIEWING and goes straight to STREAMING
                        if (autoStreamPending) {
                            state = STREAMING;
                            autoStreamPending = false;
                            PSLog.s(TAG, "auto to STREAMING during reconfigure");
                            // Returns true even though the state is now STREAMING, so a caller
                            // that asked for PREVIEWING must check getState() to learn where it
                            // landed.
                            return true;
                        }
                        state = PREVIEWING;
                        return true;
                    // default sits before the STREAMING case, but Java matches cases by value, so
                    // STREAMING still reaches its own branch.
                    default:
                        PSLog.e(TAG, "change state fail: wrong to state");
                        return false;
                    case STREAMING:
                        // Allowed only when playerState is one of 4 through 8. Otherwise the state
                        // stays STARTED and false is returned.
                        boolean res = isPlayerRunning();
                        PSLog.e(TAG, "change from STARTED to STREAMING directly: " + res);
                        if (res) {
                            state = newState;
                        }
                        return res;
                }
            // Every branch of the STARTED switch above returns, so control never falls through
            // into this case.
            case PREVIEWING:
                switch (newState) {
                    case STREAMING:
                    case BACKGROUND_STREAMING:
                    case IDLE:
                        state = newState;
                        return true;
                    default:
                        PSLog.e(TAG, "change state fail: wrong to state");
                        return false;
                }
            case STREAMING:
                switch (newState) {
                    case PREVIEWING:
                    case BACKGROUND_STREAMING:
                    case IDLE:
                        state = newState;
                        return true;
                    default:
                        PSLog.e(TAG, "change state fail: wrong to state");
                        return false;
                }
            case BACKGROUND_STREAMING:
                switch (newState) {
                    case PREVIEWING:
                    case STREAMING:
                    case IDLE:
                        state = newState;
                        return true;
                    default:
                        PSLog.e(TAG, "change state fail: wrong to state");
                        return false;
                }
            // DESTROYED falls into default, so no move out of it is possible.
            case DESTROYED:
                //pass
            default:
                PSLog.e(TAG, "change state fail: wrong from state");
                return false;
        }
    }

    int getState() {
        return state;
    }

    private boolean isPlayerRunning() {
        return playerState == 4 || playerState == 5
                || playerState == 6 || playerState == 7
                || playerState == 8;
    }

    /**
     * Used only to make log messages readable. Values outside the constants print as unknown.
     */
    private static String stateName(int s) {
        switch (s) {
            case DESTROYED:
                return "DESTROYED";
            case IDLE:
                return "IDLE";
            case STARTED:
                return "STARTED";
            case PREVIEWING:
                return "PREVIEWING";
            case STREAMING:
                return "STREAMING";
            case BACKGROUND_STREAMING:
                return "BACKGROUND_STREAMING";
            default:
                return "unknown";
        }
    }
}
