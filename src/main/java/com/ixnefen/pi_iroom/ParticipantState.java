/*
 * Guards a PSiRoomParticipant with a state machine over five int states. switchTo moves from an
 * expected state to a target only if the current state matches and the target's entry rule allows
 * it. Those entry rules call start, resume or suspend on the participant as a side effect. destroy
 * sets the final state without any check and forwards the reason to the participant.
 */
package com.ixnefen.pi_iroom;

final class ParticipantState {
    /**
     * Only the distinctness of these codes matters to the logic here.
     */
    static final int STATE_OFF = 31;
    static final int STATE_ON = 33;
    static final int STATE_SUSPENDING = 34;
    static final int STATE_WARNING = 35;
    static final int STATE_DESTROYED = 36;

    private final PSiRoomParticipant participant;
    private int state = STATE_OFF;

    ParticipantState(PSiRoomParticipant participant) {
        this.participant = participant;
    }

    /**
     * For logs; an unlisted code gives "unknown state: " followed by the number.
     */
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
            case STATE_DESTROYED:
                return "STATE_DESTROYED";
            default:
                return "unknown state: " + state;
        }
    }

    /**
     * @return whether state switched right
     */
    boolean switchTo(int from, int to) {
        // Refuses when the caller's expected state is stale or the switch would be a no-op, so the
        // return value tells the caller whether its transition happened.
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
                // STATE_OFF and STATE_DESTROYED cannot be reached through switchTo. DESTROYED is
                // set only by destroy(), and nothing here moves back to OFF.
                default:
                    // invalid state
                    return false;
            }
            state = to;
            return true;
        }
    }

    /**
     * Has no from-state check, so it runs from any state, including already destroyed, and calls
     * participant.destroy every time.
     */
    void destroy(int reason) {
        state = STATE_DESTROYED;
        participant.destroy(reason);
    }

    /**
     * From OFF it starts the participant, from SUSPENDING it resumes it, and from WARNING it
     * returns to ON with no call. For example, switchTo(STATE_SUSPENDING, STATE_ON) calls
     * participant.resume() and then sets ON.
     */
    private boolean canEnterOn() {
        switch (state) {
            case STATE_OFF:
                participant.start();
                return true;
            case STATE_SUSPENDING:
                participant.resume();
                return true;
            case STATE_WARNING:
                return true;
            case STATE_ON: // already in this state
            default:
                return false;
        }
    }

    /**
     * From ON or WARNING it suspends the participant; from OFF or DESTROYED it refuses.
     */
    private boolean canEnterSuspending() {
        if (state == STATE_ON || state == STATE_WARNING) {
            participant.suspend();
            return true;
        } else {
            return false;
        }
    }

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
