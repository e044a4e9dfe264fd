/*
 * Drives a PSiRoomCreator through the same guarded state machine as ParticipantState, but over
 * four states. switchTo checks the expected current state and an entry rule. Entering ON starts
 * the creator and entering SUSPENDING suspends it. reset forces OFF and forwards the reuse flag to
 * the creator.
 */
package com.ixnefen.pi_iroom;

final class RoomCreatorState {
    static final int STATE_OFF = 11;
    static final int STATE_ON = 12;
    static final int STATE_SUSPENDING = 13;
    static final int STATE_WARNING = 14;

    private final PSiRoomCreator creator;
    private int state = STATE_OFF;

    RoomCreatorState(PSiRoomCreator creator) {
        this.creator = creator;
    }

    static String stateName(int state) {
        switch (state) {
            case STATE_OFF:
                return "STATE_OFF";
            case STATE_ON:
                return "STATE_ON";
            case STATE_SUSPENDING:
                return "STATE_SUSPENDING";
            case STATE_WARNING:
                return "STATE_WARNING";
            default:
                return "unknown state: " + state;
        }
    }

    /**
     * @return whether state switched right
     */
    boolean switchTo(int from, int to) {
        // A stale from-state or a no-op target returns false without any creator call.
        if (state != from || from == to) {
            // criteria failed
            return false;
        } else {
            switch (to) {
                case STATE_ON:
                    if (!canEnterOn()) {
                        return false;
                    }
                    break;
                case STATE_SUSPENDING:
                    if (!canEnterSuspending()) {
                        return false;
                    }
                    break;
                case STATE_WARNING:
                    if (!canEnterWarning()) {
                        return false;
                    }
                    break;
                // STATE_OFF is not a valid switchTo target; reset() is the only way back to it.
                default:
                    // invalid state
                    return false;
            }

            // Assigned after the creator call, so if start or suspend throws, the state stays
            // unchanged.
            state = to;
            return true;
        }
    }

    /**
     * Has no from-state check, so it works from any state and calls creator.reset every time.
     */
    void reset(boolean reuse) {
        state = STATE_OFF;
        creator.reset(reuse);
    }

    /**
     * Unlike ParticipantState, leaving SUSPENDING calls start(), the same call used from OFF.
     * WARNING goes back to ON with no creator call.
     */
    private boolean canEnterOn() {
        switch (state) {
            case STATE_OFF:
            case STATE_SUSPENDING:
                creator.start();
                break;
            case STATE_WARNING:
                break;
            case STATE_ON: // already in this state
            default:
                return false;
        }
        return true;
    }

    private boolean canEnterSuspending() {
        if (state == STATE_ON || state == STATE_WARNING) {
            creator.suspend();
            return true;
        } else {
            return false;
        }
    }

    /**
     * WARNING is reachable only from ON; for example, switchTo(STATE_SUSPENDING, STATE_WARNING)
     * returns false.
     */
    private boolean canEnterWarning() {
        return state == STATE_ON;
    }

    int getState() {
        return state;
    }

    String getStateName() {
        return stateName(state);
    }
}
