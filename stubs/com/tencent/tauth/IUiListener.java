/*
 * Stand-in for the Tencent QQ Open SDK (open_sdk jar), interface com.tencent.tauth.IUiListener:
 * the outcome of a QQ login or share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
