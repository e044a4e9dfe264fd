/*
 * Adapts PSLog to the Logger2 interface. severe messages go to PSLog.s and error messages go to
 * PSLog.e. The static helpers let code log the same way without holding an instance.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.transcoder.PSLog;

public class PSLogger implements Logger2 {
    @Override
    public void severe(String tag, String text) {
        logInfo(tag, text);
    }

    @Override
    public void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void logInfo(String tag, String text) {
        PSLog.s(tag, text);
    }

    public static void logError(String tag, String text) {
        PSLog.e(tag, text);
    }
}
