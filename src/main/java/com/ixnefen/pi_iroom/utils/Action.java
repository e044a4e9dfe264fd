package com.ixnefen.pi_iroom.utils;

/**
 * A deferred piece of work with no argument and no result.
 */
public interface Action {
    void call();
}
