/*
 * Stand-in for the NetEase IM SDK (nimlib), enum com.netease.nimlib.sdk.msg.constant.MsgTypeEnum:
 * the kinds of message, with the values the app's code compares (text 0, image 1, custom 100).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef(-1), text(0), image(1), audio(2), custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The kind of a value, undef for an unknown one. */
    public static MsgTypeEnum typeOfValue(int value) {
        for (MsgTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return undef;
    }
}
