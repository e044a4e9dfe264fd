package com.quavatro.meelivevideo;

/**
 * Answer of the device adaptation request: the HTTP code with the config text, or the failing
 * code.
 */
public interface AdaptReqCallback {
    void onAdaptReqSuccess(int code, String info);

    void onAdaptReqFailure(int code, String info);
}
