/*
 * Stand-in for the NetEase IM SDK (nimlib), com.netease.nimlib.sdk.InvocationFuture: what an
 * asynchronous call returns. The callback is called on the main thread once both the answer and
 * the callback are there, so it may be set from any thread, before or after the answer.
 */
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private T result;
    private int code;
    private Throwable exception;

    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) {
            deliver();
        }
    }

    synchronized void succeed(T result) {
        complete(result, NIMClient.CODE_SUCCESS, null);
    }

    synchronized void fail(int code) {
        complete(null, code, null);
    }

    synchronized void fail(Throwable exception) {
        complete(null, 0, exception);
    }

    private void complete(T result, int code, Throwable exception) {
        this.done = true;
        this.result = result;
        this.code = code;
        this.exception = exception;
        if (callback != null) {
            deliver();
        }
    }

    private void deliver() {
        final RequestCallback<T> target = callback;
        final T value = result;
        final int resultCode = code;
        final Throwable error = exception;
        callback = null;
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    target.onException(error);
                } else if (resultCode == NIMClient.CODE_SUCCESS) {
                    target.onSuccess(value);
                } else {
                    target.onFailed(resultCode);
                }
            }
        });
    }
}
