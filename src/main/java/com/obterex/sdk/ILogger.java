package com.obterex.sdk;

/**
 * The SDK's log.
 */
interface ILogger {
    void d(String message);

    void e(String message);
}
