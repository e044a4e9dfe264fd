/*
 * Stand-in for the NetEase IM SDK (nimlib), enum com.netease.nimlib.sdk.msg.constant.MsgStatusEnum:
 * the state of a message, with the values of the app's IMsgStatus (sending 0, success 1, fail 2).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending(0), success(1), fail(2);

    private final int value;

    MsgStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The state of a value; an unknown value counts as success. */
    public static MsgStatusEnum statusOfValue(int value) {
        for (MsgStatusEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return success;
    }
}
