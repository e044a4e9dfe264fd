/*
 * Three-state machine owned by one PeerPlayer: IDLE, ESTABLISHING and ESTABLISHED. switchTo
 * applies a transition only if the current state equals the expected one. Entering IDLE calls back
 * into the player to stop playback, and entering ESTABLISHING from IDLE calls back to start it.
 */
package com.ixnefen.pi_iroom;

/**
 * State machine of a {@link PeerPlayer}
 */
final class PlayerState {

    static final int STATE_IDLE = 21;
    static final int STATE_ESTABLISHING = 23;
    static final int STATE_ESTABLISHED = 24;

    private final PeerPlayer player;
    private int state = STATE_IDLE;

    PlayerState(PeerPlayer player) {
        this.player = player;
    }

    static String stateName(int state) {
        switch (state) {
            case STATE_IDLE:
                return "STATE_IDLE";
            case STATE_ESTABLISHING:
                return "STATE_ESTABLISHING";
            case STATE_ESTABLISHED:
                return "STATE_ESTABLISHED";
            default:
                return "unknown state: " + state;
        }
    }

    /**
     * @return 当前state="from"，成功转换到state="to"
     */
    boolean switchTo(int from, int to) {
        // Unlike the participant and creator machines, from == to is not rejected here. IDLE to
        // IDLE still runs enterIdle and stopPlay, while ESTABLISHING to ESTABLISHING fails only
        // because canEnterEstablishing refuses it.
        if (state != from) {
            // criteria failed
            return false;
        }

        switch (to) {
            case STATE_IDLE:
                if (!enterIdle()) {
                    return false;
                }
                break;

            case STATE_ESTABLISHING:
                if (!canEnterEstablishing()) {
                    return false;
                }
                break;

            case STATE_ESTABLISHED:
                if (!canEnterEstablished()) {
                    return false;
                }
                break;

            default:
                // invalid state
                return false;
        }

        state = to;
        return true;
    }

    /**
     * Returns true every time, so any state can return to IDLE, stopping playback on each call.
     */
    private boolean enterIdle() {
        player.stopPlay();
        return true;
    }

    /**
     * From ESTABLISHED it drops back to ESTABLISHING without restarting playback; only IDLE
     * triggers startPlay.
     */
    private boolean canEnterEstablishing() {
        switch (state) {
            case STATE_IDLE:
                player.startPlay();
                return true;
            case STATE_ESTABLISHED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reachable only from ESTABLISHING, which the player does in its rendering-start callback.
     */
    private boolean canEnterEstablished() {
        return state == STATE_ESTABLISHING;
    }

    int getState() {
        return state;
    }

    String getStateName() {
        return stateName(state);
    }
}
