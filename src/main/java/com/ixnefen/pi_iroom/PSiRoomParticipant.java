package com.ixnefen.pi_iroom;

/**
 * A participant of the previous room API, driven by ParticipantState: started, suspended,
 * resumed and destroyed with a reason.
 */
interface PSiRoomParticipant {
    void start();

    void suspend();

    void resume();

    void destroy(int reason);
}
