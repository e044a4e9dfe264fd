package com.ixnefen.transcoder.functions;

/**
 * A completion action with no argument.
 */
public interface Action0 {
    void call();
}
