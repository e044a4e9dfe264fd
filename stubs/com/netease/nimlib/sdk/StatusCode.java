/*
 * Stand-in for the NetEase IM SDK (nimlib), enum com.netease.nimlib.sdk.StatusCode: the IM login
 * state (NIMClient.getStatus, AuthServiceObserver.observeOnlineStatus).
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    INVALID, UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, SYNCING, LOGINED, KICKOUT, KICK_BY_OTHER_CLIENT,
    FORBIDDEN, VER_ERROR, PWD_ERROR;

    /** The state as a number: its place in this list. */
    public int getValue() {
        return ordinal();
    }

    /** The state a result code of the stand-in (NIMClient.CODE_*) leaves the login in. */
    public static StatusCode statusOfResCode(int code) {
        switch (code) {
            case NIMClient.CODE_SUCCESS:
                return LOGINED;
            case NIMClient.CODE_UNAUTHORIZED:
                return PWD_ERROR;
            case NIMClient.CODE_NO_ANSWER:
                return NET_BROKEN;
            default:
                return INVALID;
        }
    }
}
