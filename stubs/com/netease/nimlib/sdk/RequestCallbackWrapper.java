/*
 * Stand-in for the NetEase IM SDK (nimlib), class com.netease.nimlib.sdk.RequestCallbackWrapper:
 * one method for every outcome; code 200 on success (NIMClient.CODE_SUCCESS).
 */
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T result) {
        onResult(NIMClient.CODE_SUCCESS, result, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(0, null, exception);
    }
}
