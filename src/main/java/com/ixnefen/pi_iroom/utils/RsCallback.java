package com.ixnefen.pi_iroom.utils;

/**
 * Outcome of a room server call: the parsed answer, or an error code (10000 no answer, 10001
 * unparsable answer).
 */
public interface RsCallback<T> {
    void onResponse(T result);

    void onFailure(int code);
}
