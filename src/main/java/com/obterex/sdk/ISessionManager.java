package com.obterex.sdk;

/**
 * The app session: started when the app comes to the front, ended when it leaves.
 */
public interface ISessionManager {
    String getSessionId();

    long getSessionStart();

    void startSession();

    /**
     * Ends the session; pause is how long the app was in front, or null when unknown.
     */
    void endSession(Long pause);
}
