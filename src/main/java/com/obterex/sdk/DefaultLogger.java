/*
 * Writes SDK messages to logcat under one tag, dropping debug messages once the config's
 * environment is production; errors are always written.
 */
package com.obterex.sdk;

import android.util.Log;

/**
 * Logs to logcat; debug lines only outside production.
 */
class DefaultLogger implements ILogger {
    private static final String TAG = "ObteRexSDK";
    private final boolean debug;

    DefaultLogger(SdkConfig config) {
        // Read once at construction; the logger keeps only this flag.
        debug = config.environment != SDKEnvironment.PRODUCTION;
    }

    @Override
    public void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void e(String message) {
        Log.e(TAG, message);
    }
}
