package com.obterex.duplex;

/**
 * Callback for the result of a request.
 */
public interface RequestCallback {
    /**
     * callback when the response is arrived.
     * @param response is the Response object for the request.
     */
    void onComplete(Object response);

    /**
     * callback when the error is occurred.
     */
    void onError();
}
