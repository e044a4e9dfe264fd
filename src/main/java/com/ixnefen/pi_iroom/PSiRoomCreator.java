package com.ixnefen.pi_iroom;

/**
 * The room creator of the previous room API, driven by RoomCreatorState: started, suspended and
 * reset (kept for reuse or not).
 */
interface PSiRoomCreator {
    void start();

    void suspend();

    void reset(boolean reuse);
}
