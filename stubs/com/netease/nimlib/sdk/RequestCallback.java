/*
 * Stand-in for the NetEase IM SDK (nimlib), interface com.netease.nimlib.sdk.RequestCallback: the
 * answer of a call, on the main thread (see InvocationFuture).
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    /** code: the stand-in's result code (see NIMClient). */
    void onFailed(int code);

    void onException(Throwable exception);
}
