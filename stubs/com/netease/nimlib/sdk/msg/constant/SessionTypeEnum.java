/*
 * Stand-in for the NetEase IM SDK (nimlib), enum com.netease.nimlib.sdk.msg.constant.SessionTypeEnum:
 * only one-to-one conversations (P2P) are served; None is "no conversation" (the app's
 * ISessionType.None is -1).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None(-1), P2P(0);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
