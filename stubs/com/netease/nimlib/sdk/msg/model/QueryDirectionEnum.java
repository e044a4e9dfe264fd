/*
 * Stand-in for the NetEase IM SDK (nimlib), enum
 * com.netease.nimlib.sdk.msg.model.QueryDirectionEnum: messages older or newer than the anchor
 * (MsgService.queryMessageListEx).
 */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
