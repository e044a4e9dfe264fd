/*
 * Tracks one session at a time: startSession sets a fresh random id and the start time, and
 * endSession clears both.
 */
package com.obterex.sdk;

import java.util.UUID;

/**
 * Keeps the current session's id and start time.
 */
class SessionManagerImpl implements ISessionManager {
    /**
     * Empty, with start 0, while no session is running.
     */
    private String sessionId = "";
    private long sessionStart;

    SessionManagerImpl(SdkConfig config) {
    }

    @Override
    public synchronized String getSessionId() {
        return sessionId;
    }

    @Override
    public synchronized long getSessionStart() {
        return sessionStart;
    }

    @Override
    public synchronized void startSession() {
        sessionId = UUID.randomUUID().toString();
        // Reads the time from SdkManager's clock, not System directly.
        sessionStart = SdkManager.getCurrentTimeMillis();
    }

    @Override
    public synchronized void endSession(Long pause) {
        // The pause argument is not used here.
        sessionId = "";
        sessionStart = 0;
    }
}
