package com.ixnefen.pi_iroom.utils;

/**
 * Lets the app veto a peer's JOIN message: returning false ignores it.
 */
public interface PeerHook {
    boolean onPeerJoined(long roomId, String uid);
}
