/*
 * Stand-in for the NetEase IM SDK (nimlib), enum
 * com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum: a message the logged-in account sent (Out)
 * or received (In).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
