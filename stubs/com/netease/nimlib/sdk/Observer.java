/*
 * Stand-in for the NetEase IM SDK (nimlib), interface com.netease.nimlib.sdk.Observer: what the
 * stand-in's observe* registrations call, on the main thread. See NIMClient.
 */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
