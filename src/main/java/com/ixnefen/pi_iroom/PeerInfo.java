package com.ixnefen.pi_iroom;

/**
 * A peer of the previous room API: its uid and the URL of its stream.
 */
class PeerInfo {
    private final String uid;
    private final String url;

    PeerInfo(String uid, String url) {
        this.uid = uid;
        this.url = url;
    }

    String getUid() {
        return uid;
    }

    String getUrl() {
        return url;
    }
}
