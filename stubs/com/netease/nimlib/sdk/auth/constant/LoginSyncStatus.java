/*
 * Stand-in for the NetEase IM SDK (nimlib), enum
 * com.netease.nimlib.sdk.auth.constant.LoginSyncStatus: after a login the stand-in reports
 * BEGIN_SYNC, then SYNC_COMPLETED once the conversations are fetched.
 */
package com.netease.nimlib.sdk.auth.constant;

public enum LoginSyncStatus {
    NO_BEGIN, BEGIN_SYNC, SYNC_COMPLETED
}
